package com.brivanix.weather.weatherproject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;
import com.mobile.weatherlite.R;

import app.today.SharedPrefsHelper;
import app.today.TodayFragment;
import app.today.WeatherDataManager;
import common.util.CityDbUtils;
import common.util.EventTracker;
import common.util.PrefsUtils;

/**
 * The today page of the current city (opened from the lock screen): hosts TodayFragment and shows
 * a loading indicator while a weather request of the page runs.
 */
public class MainAppActivity extends FragmentActivity {

	/** Set by the page before it opens a browser; noted and cleared when the user comes back. */
	public boolean openedBrowser;
	private int cityId;
	private View loading;
	private final BroadcastReceiver requestEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loading.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_app);
		loading = findViewById(R.id.loading);
		cityId = PrefsUtils.getCityId(this);
		// The page's broadcast receiver acts only on results for the current index.
		WeatherDataManager.getInstance().setCurrentIndex(cityId);
		IntentFilter filter = new IntentFilter("weather_refresh_action");
		filter.addAction("weather_fail_action");
		registerReceiver(requestEndReceiver, filter);
		if (savedInstanceState == null) {
			// One automatic refresh of stale data per opening; the page clears the flag.
			SharedPrefsHelper.setAutoRefreshPending(this, true);
			SearchCityBean city = CityDbUtils.getCity(this, cityId);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.today_container, TodayFragment.newInstance(cityId, city == null ? null : city.getName()))
					.commit();
		}
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	/** Requests the weather where nothing is kept for the city and the page started no request. */
	public void onTodayViewCreated() {
		if (loading.getVisibility() != View.VISIBLE && WeatherDataManager.getInstance().getCurrently(this, cityId) == null) {
			showLoading();
			WeatherDataManager.requestWeather(this, cityId);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (openedBrowser) {
			openedBrowser = false;
			EventTracker.getInstance(this).logEvent("todayPage", "back from browser");
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(requestEndReceiver);
		super.onDestroy();
	}
}
