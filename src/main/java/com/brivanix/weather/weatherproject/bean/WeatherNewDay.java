package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A day of the forecast service's answer (°F). Whole degrees also stand in min and max, so that the
 * views made for WeatherDayBean show it.
 */
public class WeatherNewDay extends WeatherDayBean {
	private double temperatureMin;
	private double temperatureMax;

	public WeatherNewDay(JSONObject day) throws JSONException {
		setDt(day.getLong("time"));
		setIcon(day.getString("icon"));
		setDescription(day.optString("summary"));
		temperatureMin = day.getDouble("temperatureMin");
		temperatureMax = day.getDouble("temperatureMax");
		setMin((int) temperatureMin);
		setMax((int) temperatureMax);
	}

	protected WeatherNewDay(Parcel in) {
		super(in);
		temperatureMin = in.readDouble();
		temperatureMax = in.readDouble();
	}

	public static final Creator<WeatherNewDay> CREATOR = new Creator<WeatherNewDay>() {
		@Override
		public WeatherNewDay createFromParcel(Parcel in) {
			return new WeatherNewDay(in);
		}

		@Override
		public WeatherNewDay[] newArray(int size) {
			return new WeatherNewDay[size];
		}
	};

	public double getTemperatureMin() {
		return temperatureMin;
	}

	public double getTemperatureMax() {
		return temperatureMax;
	}

	/** The day's start in seconds. */
	public long getTime() {
		return getDt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeDouble(temperatureMin);
		dest.writeDouble(temperatureMax);
	}
}
