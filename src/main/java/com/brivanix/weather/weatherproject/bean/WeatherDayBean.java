/*
 * Holds one day of forecast for a city, both as a row of the WeatherDayBean table through the
 * xUtils annotations and as a Parcelable that can pass between Android components. writeToParcel
 * and the protected Parcel constructor share one field order, which must stay in step for an
 * object to come back intact. The accessors only copy values, with no validation.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "WeatherDayBean")
public class WeatherDayBean  implements Parcelable{
	/**
	 * No accessor for the primary key is declared in this class. The Parcel constructor is the
	 * only code here that assigns it.
	 */
	@Id
	@Column(column = "_id") private int id;
	@Column(column = "city_id")  private int city_id;
	@Column(column = "dt")  private long dt;//日期
	@Column(column = "day")  private int day;//日间温度
	@Column(column = "min")  private int min;//最小温度
	@Column(column = "max")  private int max;//最大温度
	/**
	 * night, eve and morn are doubles while day, min and max are ints, so only these three can
	 * hold fractional degrees.
	 */
	@Column(column = "night")  private double night;//夜间气温
	@Column(column = "eve")  private double eve;//傍晚气温
	@Column(column = "morn")  private double morn;//清晨气温
	@Column(column = "pressure")  private double pressure;//压力
	/**
	 * Humidity is a double here, unlike the String in the current-weather bean and the int in the
	 * hourly bean.
	 */
	@Column(column = "humidity")  private double humidity;//湿度
	@Column(column = "main")  private String main;//天气情况
	@Column(column = "description")  private String description;//天气情况描述
	private String icon;//天气图标
	private double speed;//风速
	private double deg;//风向
	@Column(column = "clouds")  private int clouds;//云层厚度
	private double rain;//降雨量
	@Column(column = "weather_id")  private int weather_id;

	public WeatherDayBean() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them. Any mismatch in order or type,
	 * such as reading humidity with readInt, shifts every later value.
	 */
	protected WeatherDayBean(Parcel in) {
		id = in.readInt();
		city_id = in.readInt();
		dt = in.readLong();
		day = in.readInt();
		min = in.readInt();
		max = in.readInt();
		night = in.readDouble();
		eve = in.readDouble();
		morn = in.readDouble();
		pressure = in.readDouble();
		humidity = in.readDouble();
		main = in.readString();
		description = in.readString();
		icon = in.readString();
		speed = in.readDouble();
		deg = in.readDouble();
		clouds = in.readInt();
		rain = in.readDouble();
		weather_id = in.readInt();
	}

	/**
	 * Android looks up this public static field by name to rebuild objects. newArray returns an
	 * array of nulls of the given size.
	 */
	public static final Creator<WeatherDayBean> CREATOR = new Creator<WeatherDayBean>() {
		@Override
		public WeatherDayBean createFromParcel(Parcel in) {
			return new WeatherDayBean(in);
		}

		@Override
		public WeatherDayBean[] newArray(int size) {
			return new WeatherDayBean[size];
		}
	};

	/**
	 * 0 signals that no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getCity_id() {
		return city_id;
	}

	public int getClouds() {
		return clouds;
	}

	public int getDay() {
		return day;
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

	public double getEve() {
		return eve;
	}

	public double getHumidity() {
		return humidity;
	}

	public String getIcon() {
		return icon;
	}

	public String getMain() {
		return main;
	}

	public int getMax() {
		return max;
	}

	public int getMin() {
		return min;
	}

	public double getMorn() {
		return morn;
	}

	public double getNight() {
		return night;
	}

	public double getPressure() {
		return pressure;
	}

	public double getRain() {
		return rain;
	}

	public double getSpeed() {
		return speed;
	}

	public int getWeather_id() {
		return weather_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public void setClouds(int clouds) {
		this.clouds = clouds;
	}

	public void setDay(int day) {
		this.day = day;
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

	public void setEve(double eve) {
		this.eve = eve;
	}

	public void setHumidity(double humidity) {
		this.humidity = humidity;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setMorn(double morn) {
		this.morn = morn;
	}

	public void setNight(double night) {
		this.night = night;
	}

	public void setPressure(double pressure) {
		this.pressure = pressure;
	}

	public void setRain(double rain) {
		this.rain = rain;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setWeather_id(int weather_id) {
		this.weather_id = weather_id;
	}

	/**
	 * id goes first and weather_id last, mirroring the constructor. Null strings are allowed
	 * because writeString records null and readString restores it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(city_id);
		dest.writeLong(dt);
		dest.writeInt(day);
		dest.writeInt(min);
		dest.writeInt(max);
		dest.writeDouble(night);
		dest.writeDouble(eve);
		dest.writeDouble(morn);
		dest.writeDouble(pressure);
		dest.writeDouble(humidity);
		dest.writeString(main);
		dest.writeString(description);
		dest.writeString(icon);
		dest.writeDouble(speed);
		dest.writeDouble(deg);
		dest.writeInt(clouds);
		dest.writeDouble(rain);
		dest.writeInt(weather_id);
	}
}
