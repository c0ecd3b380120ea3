/*
 * Lists every shipped city from CityDbUtils as "name, country" and returns the tapped one's id to
 * the caller. The list of cities and the adapter's rows are built in the same order, so a row's
 * position also indexes its city.
 */
package com.brivanix.weather.weatherproject.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;

import common.util.CityDbUtils;

import java.util.ArrayList;

/**
 * The shipped cities; a tap returns RESULT_OK with the city's id as "city_id".
 */
public class CityListActivity extends ListActivity {
	private ArrayList<SearchCityBean> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so that a tap's list position can be mapped back to its city.
		cities = CityDbUtils.getCities(this);
		ArrayList<String> names = new ArrayList<String>();
		for (SearchCityBean city : cities) {
			names.add(city.getName() + ", " + city.getCountry());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes cities directly because the names were added in the same order; finish
		// hands the result back.
		setResult(RESULT_OK, new Intent().putExtra("city_id", cities.get(position).getId()));
		finish();
	}
}
