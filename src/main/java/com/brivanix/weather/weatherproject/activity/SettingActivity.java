package com.brivanix.weather.weatherproject.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mobile.weatherlite.R;

/**
 * The two settings that PrefsUtils reads: temperatures in Fahrenheit ("fahrenheit") and locating
 * the city at start ("auto_locate"). Leaving gives RESULT_OK, so the weather is asked for again.
 */
public class SettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		setResult(RESULT_OK);
	}
}
