package common.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the platform for one location fix, then fetches the weather of the city nearest to it,
 * which becomes the current city.
 */
public class LocationRequester implements LocationListener {
	private final Context ctx;

	public LocationRequester(Context ctx) {
		this.ctx = ctx;
	}

	public void request() {
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		if (!manager.isProviderEnabled(provider)) {
			// No fix can come: the locating ends as a failed request.
			PrefsUtils.setLocating(ctx, false);
			ctx.sendBroadcast(new Intent("weather_fail_action"));
			return;
		}
		manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
	}

	@Override
	public void onLocationChanged(Location location) {
		WeatherDataManager.getInstance().requestByLocation(location.getLatitude(), location.getLongitude(), ctx, true);
	}

	// Abstract before API 30.
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
