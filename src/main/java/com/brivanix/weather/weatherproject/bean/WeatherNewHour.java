/*
 * Builds one hour from an element of the hourly data array. It adds no fields, so the Parcel
 * constructor and CREATOR rely entirely on WeatherHourBean.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An hour of the forecast service's answer: time in seconds, whole °F in temp.
 */
public class WeatherNewHour extends WeatherHourBean {

	public WeatherNewHour(JSONObject hour) throws JSONException {
		setDt(hour.getLong("time"));
		// The int cast truncates toward zero, e.g. 71.8 becomes 71 and -3.7 becomes -3;
		// getHourList converts the unit afterwards.
		setTemp((int) hour.getDouble("temperature"));
		setIcon(hour.getString("icon"));
		setDescription(hour.optString("summary"));
	}

	protected WeatherNewHour(Parcel in) {
		super(in);
	}

	public static final Creator<WeatherNewHour> CREATOR = new Creator<WeatherNewHour>() {
		@Override
		public WeatherNewHour createFromParcel(Parcel in) {
			return new WeatherNewHour(in);
		}

		@Override
		public WeatherNewHour[] newArray(int size) {
			return new WeatherNewHour[size];
		}
	};
}
