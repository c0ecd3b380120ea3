/*
 * Reads the forecast answer into flat fields once, at construction, and the getters only return
 * them. A missing required key throws JSONException from the constructor. WeatherDataManager
 * relies on this: it rejects an answer before keeping it, and getCurrently returns null.
 */
package com.brivanix.weather.weatherproject.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current weather of the forecast service's answer (temperatures in °F), with the first day's
 * min, max, sunrise and sunset, and the first alert where there is one (else title is null).
 */
public class WeatherNewCurrently {
	private String title;
	private String description;
	private String uri;
	private String cityName;
	private String icon;
	private String summary;
	private double temperature;
	private double temperatureMin;
	private double temperatureMax;
	private double apparentTemperature;
	private String humidity;//湿度, a fraction such as "0.63"
	private double pressure;
	private String visibility;//null where the service gives none
	private String windSpeed;
	private long sunriseTime;//seconds
	private long sunsetTime;//seconds
	private long refreshTime;//milliseconds

	public WeatherNewCurrently(JSONObject forecast, String cityName, long refreshTime) throws JSONException {
		// Both the currently block and the first daily entry are required, so an answer without
		// daily data fails as a whole.
		JSONObject now = forecast.getJSONObject("currently");
		JSONObject today = forecast.getJSONObject("daily").getJSONArray("data").getJSONObject(0);
		// An absent or empty alerts array leaves title, description and uri null. Only the first
		// alert is read. Its title is required, while description and uri fall back to empty
		// strings.
		JSONArray alerts = forecast.optJSONArray("alerts");
		if (alerts != null && alerts.length() > 0) {
			JSONObject alert = alerts.getJSONObject(0);
			title = alert.getString("title");
			description = alert.optString("description");
			uri = alert.optString("uri");
		}
		// cityName may be null when the city is not in the database, and refreshTime is 0 when no
		// time is kept.
		this.cityName = cityName;
		this.refreshTime = refreshTime;
		icon = now.getString("icon");
		summary = now.getString("summary");
		temperature = now.getDouble("temperature");
		apparentTemperature = now.getDouble("apparentTemperature");
		humidity = now.getString("humidity");
		pressure = now.getDouble("pressure");
		// The has check keeps a missing visibility from throwing, so the parse succeeds with null.
		visibility = now.has("visibility") ? now.getString("visibility") : null;
		windSpeed = now.getString("windSpeed");
		temperatureMin = today.getDouble("temperatureMin");
		temperatureMax = today.getDouble("temperatureMax");
		// These are in seconds, while refreshTime is in milliseconds.
		sunriseTime = today.getLong("sunriseTime");
		sunsetTime = today.getLong("sunsetTime");
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUri() {
		return uri;
	}

	public String getCityName() {
		return cityName;
	}

	public String getIcon() {
		return icon;
	}

	public String getSummary() {
		return summary;
	}

	public double getTemperature() {
		return temperature;
	}

	public double getTemperatureMin() {
		return temperatureMin;
	}

	public double getTemperatureMax() {
		return temperatureMax;
	}

	public double getApparentTemperature() {
		return apparentTemperature;
	}

	public String getHumidity() {
		return humidity;
	}

	public double getPressure() {
		return pressure;
	}

	public String getVisibility() {
		return visibility;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public long getSunriseTime() {
		return sunriseTime;
	}

	public long getSunsetTime() {
		return sunsetTime;
	}

	public long getRefreshTime() {
		return refreshTime;
	}
}
