/*
 * Turns the handed-over list into one text row per item and shows the rows in a ListView built in
 * code, with no layout file. Hour rows give the time, the temperature and the description; day
 * rows give the date, min ~ max and the description. Temperatures are shown unconverted, with the
 * current unit appended.
 */
package com.brivanix.weather.weatherproject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;

import java.util.ArrayList;

import app.today.TimeUtils;
import common.util.AppUtils;

/**
 * Lists the hours (extra "style" 1) or days (style 2) that the today page hands over in "data"
 * (times in seconds, temperatures in the chosen unit).
 */
public class DataExpandActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> rows = new ArrayList<>();
		String unit = AppUtils.getTempUnit(this);
		// A missing "style" extra counts as 1, so hours; any other value reads the list as days.
		if (getIntent().getIntExtra("style", 1) == 1) {
			ArrayList<WeatherHourBean> hours = getIntent().getParcelableArrayListExtra("data");
			for (WeatherHourBean hour : hours) {
				// The L suffix makes the product long, so times in seconds become milliseconds
				// without int overflow past about 2,147,483 seconds.
				rows.add(TimeUtils.formatTime(hour.getDt() * 1000L) + "   " + hour.getTemp() + unit + "   " + hour.getDescription());
			}
		} else {
			ArrayList<WeatherDayBean> days = getIntent().getParcelableArrayListExtra("data");
			for (WeatherDayBean day : days) {
				// formatDate yields yyyy-MM-dd, and the unit follows both min and max.
				rows.add(TimeUtils.formatDate(day.getDt() * 1000L) + "   " + day.getMin() + unit + " ~ " + day.getMax() + unit
						+ "   " + day.getDescription());
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
