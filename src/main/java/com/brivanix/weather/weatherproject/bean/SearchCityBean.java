/*
 * One shipped city: its id, name and country, and coordinates kept as strings, which
 * WeatherDataManager joins unchanged into the forecast request as "lat,lon".
 */
package com.brivanix.weather.weatherproject.bean;

/**
 * A city of the shipped city list.
 */
public class SearchCityBean {
	private int id;
	private String name;
	private String country;
	private String lat;
	private String lon;

	public SearchCityBean(int id, String name, String country, String lat, String lon) {
		this.id = id;
		this.name = name;
		this.country = country;
		this.lat = lat;
		this.lon = lon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
