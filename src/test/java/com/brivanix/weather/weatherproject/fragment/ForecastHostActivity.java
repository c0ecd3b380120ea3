/*
 * Test activity that places a ForecastFragment in a plain FrameLayout and passes the weather
 * result broadcasts to it. On the success action, the receiver reads the saved city's hour and day
 * lists and hands them to the fragment. For success, fail and cancel alike, it then calls
 * finishRefresh with whether the action was success. The receiver stays registered from onCreate
 * until onDestroy.
 */
package com.brivanix.weather.weatherproject.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import common.util.PrefsUtils;
import common.util.WeatherDataManager;

/**
 * A short example host for ForecastFragment, which the program itself has no place for: it adds
 * the fragment and hands it the weather broadcasts.
 */
public class ForecastHostActivity extends FragmentActivity {
    /**
     * Package-private so tests in this package can call the fragment directly.
     */
    final ForecastFragment fragment = new ForecastFragment();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getAction().equals("weather_success_action");
            if (success) {
                int cityId = PrefsUtils.getCityId(context);
                fragment.updateWeatherData(WeatherDataManager.getInstance().getHourList(context, cityId),
                        WeatherDataManager.getInstance().getDayList(context, cityId));
            }
            fragment.finishRefresh(success);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The fragment transaction finds its container by id, so the plain layout needs one.
        content.setId(android.R.id.custom);
        setContentView(content);
        // commitNow builds the fragment's views before setupActivity returns, so tests can look
        // them up at once.
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        IntentFilter filter = new IntentFilter("weather_success_action");
        filter.addAction("weather_fail_action");
        filter.addAction("weather_cancel_action");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
