/*
 * Reads and writes the app's settings by fixed keys in the default shared preferences. Each getter
 * supplies the default used before its key is written.
 */
package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, in the default shared preferences.
 */
public class PrefsUtils {

	private static SharedPreferences prefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/** -1 until a city is chosen or located. */
	public static int getCityId(Context ctx) {
		return prefs(ctx).getInt("city_id", -1);
	}

	public static void setCityId(Context ctx, int cityId) {
		// apply writes to disk in the background, while a read right after already sees the new
		// value in memory.
		prefs(ctx).edit().putInt("city_id", cityId).apply();
	}

	public static boolean isFahrenheit(Context ctx) {
		return prefs(ctx).getBoolean("fahrenheit", false);
	}

	public static boolean isAutoLocate(Context ctx) {
		return prefs(ctx).getBoolean("auto_locate", false);
	}

	/**
	 * LocationRequester clears this when no location provider is enabled.
	 */
	public static void setLocating(Context ctx, boolean locating) {
		prefs(ctx).edit().putBoolean("locating", locating).apply();
	}

	public static long getLastRefreshTime(Context ctx) {
		return prefs(ctx).getLong("last_refresh_time", 0);
	}

	public static void setLastRefreshTime(Context ctx, long time) {
		prefs(ctx).edit().putLong("last_refresh_time", time).apply();
	}

	public static boolean shouldShowRateDialog(Context ctx) {
		// Defaults to true, so the rate dialog is offered until this is turned off.
		return prefs(ctx).getBoolean("show_rate_dialog", true);
	}

	public static void setShowRateDialog(Context ctx, boolean show) {
		prefs(ctx).edit().putBoolean("show_rate_dialog", show).apply();
	}
}
