/*
 * Holds one reading of current weather for a city and serves two paths at once. The xUtils
 * annotations map each field to a column of the WeatherCurrent table, and the Parcelable methods
 * let the same object pass between Android components. writeToParcel flattens the fields in a
 * fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence, so the two lists must always change together. The getters and setters only copy
 * values in and out and do no checking or conversion.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The database layer names the table from this annotation, not from the class name.
 */
@Table(name = "WeatherCurrent")
public class WeatherCurrentBean implements Parcelable {

	@Id @Column(column = "_id") private int id;
	@Column(column = "city_id")  private int city_id;
	/**
	 * The field is called name but its column is city_name, so anything querying the table must
	 * use the column name.
	 */
	@Column(column = "city_name") private String name;
	@Column(column = "temp") private int temp;
	@Column(column = "main") private String main;
	@Column(column = "description") private String description;
	@Column(column = "icon") private String icon;
	@Column(column = "pressure") private double pressure;
	/**
	 * Humidity is held as text rather than a number, so it travels through writeString and
	 * readString and can be null, which the numeric readings around it cannot be.
	 */
	@Column(column = "humidity") private String humidity;
	@Column(column = "temp_min") private int temp_min;
	@Column(column = "temp_max") private int temp_max;
	@Column(column = "sea_level") private double sea_level;
	@Column(column = "grnd_level") private double grnd_level;
	@Column(column = "speed") private double speed;
	@Column(column = "deg") private double deg;
	@Column(column = "dt") private long dt;
	@Column(column = "country") private String country;
	@Column(column = "sunrise")	private long sunrise;
	@Column(column = "sunset")	private long sunset;
	@Column(column = "cod") private int cod;
	/**
	 * lat and lon are strings as well, so they stay null until set, while every numeric field
	 * starts at 0.
	 */
	@Column(column = "lat") private String lat;
	@Column(column = "lon") private String lon;
	@Column(column = "visibility") private int visibility;
	@Column(column = "clouds") private int clouds;
	@Column(column = "weather_id") private int weather_id;

	/**
	 * Leaves every String null and every number at 0 until the setters fill them.
	 */
	public WeatherCurrentBean() {
	}

	/**
	 * Rebuilds an object by reading the fields in exactly the order writeToParcel wrote them: int
	 * id, int city_id, String name, and so on down to weather_id. A Parcel keeps no field names,
	 * only a sequence of values. Moving, adding or retyping one read without the matching write
	 * shifts every later value. For example, reading pressure with readInt would take 4 of its 8
	 * bytes and misalign everything after it. The constructor is protected, so outside code goes
	 * through CREATOR.
	 */
	protected WeatherCurrentBean(Parcel in) {
		id = in.readInt();
		city_id = in.readInt();
		name = in.readString();
		temp = in.readInt();
		main = in.readString();
		description = in.readString();
		icon = in.readString();
		pressure = in.readDouble();
		humidity = in.readString();
		temp_min = in.readInt();
		temp_max = in.readInt();
		sea_level = in.readDouble();
		grnd_level = in.readDouble();
		speed = in.readDouble();
		deg = in.readDouble();
		dt = in.readLong();
		country = in.readString();
		sunrise = in.readLong();
		sunset = in.readLong();
		cod = in.readInt();
		lat = in.readString();
		lon = in.readString();
		visibility = in.readInt();
		clouds = in.readInt();
		weather_id = in.readInt();
	}

	/**
	 * Android finds this public static field by name when unparcelling. createFromParcel delegates
	 * to the Parcel constructor, and newArray returns an array of nulls of the requested size.
	 */
	public static final Creator<WeatherCurrentBean> CREATOR = new Creator<WeatherCurrentBean>() {
		@Override
		public WeatherCurrentBean createFromParcel(Parcel in) {
			return new WeatherCurrentBean(in);
		}

		@Override
		public WeatherCurrentBean[] newArray(int size) {
			return new WeatherCurrentBean[size];
		}
	};

	/**
	 * Returns 0 because no field is a file descriptor, so no special marshalling flag applies.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getCityId() {
		return city_id;
	}

	public int getClouds() {
		return clouds;
	}

	public int getCod() {
		return cod;
	}

	public String getCountry() {
		return country;
	}

	public double getDeg() {
		return deg;
	}

	public String getDescription() {
		return description;
	}

	public long getDt() {
		return dt;
	}

	public double getGrnd_level() {
		return grnd_level;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getMain() {
		return main;
	}

	public String getName() {
		return name;
	}

	public double getPressure() {
		return pressure;
	}

	public double getSea_level() {
		return sea_level;
	}

	public double getSpeed() {
		return speed;
	}

	public long getSunrise() {
		return sunrise;
	}

	public long getSunset() {
		return sunset;
	}

	public int getTemp() {
		return temp;
	}

	public int getTemp_max() {
		return temp_max;
	}

	public int getTemp_min() {
		return temp_min;
	}

	public int getVisibility() {
		return visibility;
	}

	public int getWeather_id() {
		return weather_id;
	}

	public void setCityId(int city_id) {
		this.city_id = city_id;
	}

	public void setClouds(int clouds) {
		this.clouds = clouds;
	}

	public void setCod(int cod) {
		this.cod = cod;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDeg(double deg) {
		this.deg = deg;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public void setGrnd_level(double grnd_level) {
		this.grnd_level = grnd_level;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPressure(double pressure) {
		this.pressure = pressure;
	}

	public void setSea_level(double sea_level) {
		this.sea_level = sea_level;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setSunrise(long sunrise) {
		this.sunrise = sunrise;
	}

	public void setSunset(long sunset) {
		this.sunset = sunset;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public void setTemp_max(int temp_max) {
		this.temp_max = temp_max;
	}

	public void setTemp_min(int temp_min) {
		this.temp_min = temp_min;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setWeather_id(int weather_id) {
		this.weather_id = weather_id;
	}

	/**
	 * The text leaves out city_id, lat and lon, so a logged object does not show which city or
	 * coordinates it belongs to.
	 */
	@Override
	public String toString() {
		return "WeatherCurrentBean{" +
				"id=" + id +
				", name='" + name + '\'' +
				", temp=" + temp +
				", main='" + main + '\'' +
				", description='" + description + '\'' +
				", icon='" + icon + '\'' +
				", pressure=" + pressure +
				", humidity='" + humidity + '\'' +
				", temp_min=" + temp_min +
				", temp_max=" + temp_max +
				", sea_level=" + sea_level +
				", grnd_level=" + grnd_level +
				", speed=" + speed +
				", deg=" + deg +
				", dt=" + dt +
				", country='" + country + '\'' +
				", sunrise=" + sunrise +
				", sunset=" + sunset +
				", visibility=" + visibility +
				", clouds=" + clouds +
				", cod=" + cod +
				", weather_id=" + weather_id +
				'}';
	}

	/**
	 * The write order must mirror the Parcel constructor field for field. Null strings are
	 * allowed, since writeString records null and readString returns it as null. flags is not
	 * consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(city_id);
		dest.writeString(name);
		dest.writeInt(temp);
		dest.writeString(main);
		dest.writeString(description);
		dest.writeString(icon);
		dest.writeDouble(pressure);
		dest.writeString(humidity);
		dest.writeInt(temp_min);
		dest.writeInt(temp_max);
		dest.writeDouble(sea_level);
		dest.writeDouble(grnd_level);
		dest.writeDouble(speed);
		dest.writeDouble(deg);
		dest.writeLong(dt);
		dest.writeString(country);
		dest.writeLong(sunrise);
		dest.writeLong(sunset);
		dest.writeInt(cod);
		dest.writeString(lat);
		dest.writeString(lon);
		dest.writeInt(visibility);
		dest.writeInt(clouds);
		dest.writeInt(weather_id);
	}
}
