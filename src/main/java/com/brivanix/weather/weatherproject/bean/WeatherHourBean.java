/*
 * Holds one timed forecast entry for a city, both as a row of the WeatherHour table through the
 * xUtils annotations and as a Parcelable that can pass between Android components. writeToParcel
 * and the Parcel constructor must list the fields in the same order and with the same types.
 * Unlike the daily bean, every field here carries a column annotation and id has a getter and
 * setter. The accessors copy values without checks.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "WeatherHour")
public class WeatherHourBean implements Parcelable{

	@Id @Column(column = "_id") private int id;
	@Column(column = "city_id") private int city_id;
	@Column(column = "dt")  private long dt;//日期
	@Column(column = "temp") private int temp;//温度
	@Column(column = "temp_min")  private int temp_min;//最小温度
	@Column(column = "temp_max")  private int temp_max;//最大温度
	@Column(column = "pressure")  private double pressure;//压力
	@Column(column = "sea_level")  private double sea_level;
	@Column(column = "grnd_level")  private double grnd_level;
	/**
	 * Humidity is an int in this class, while the daily bean uses a double and the current-weather
	 * bean a String.
	 */
	@Column(column = "humidity") private int humidity;//湿度
	@Column(column = "main")  private String main;//天气情况
	@Column(column = "description")  private String description;//天气情况描述
	@Column(column = "icon")  private String icon;//天气图标
	@Column(column = "speed")  private double speed;//风速
	@Column(column = "deg")  private double deg;//风向
	/**
	 * dt_txt is a separate text field beside the numeric dt. setDt and setDt_txt are independent,
	 * so changing one does not update the other.
	 */
	@Column(column = "dt_txt")  private String dt_txt;//时间
	@Column(column = "clouds")  private int clouds;//云层厚度

	public WeatherHourBean() {
	}

	/**
	 * Reads in the order writeToParcel writes. dt_txt sits between deg and clouds, so its read
	 * must stay there. A reordered or retyped read shifts every value after it.
	 */
	protected WeatherHourBean(Parcel in) {
		id = in.readInt();
		city_id = in.readInt();
		dt = in.readLong();
		temp = in.readInt();
		temp_min = in.readInt();
		temp_max = in.readInt();
		pressure = in.readDouble();
		sea_level = in.readDouble();
		grnd_level = in.readDouble();
		humidity = in.readInt();
		main = in.readString();
		description = in.readString();
		icon = in.readString();
		speed = in.readDouble();
		deg = in.readDouble();
		dt_txt = in.readString();
		clouds = in.readInt();
	}

	/**
	 * Android finds this public static field by name to unparcel. newArray returns an array of
	 * nulls of the requested size.
	 */
	public static final Creator<WeatherHourBean> CREATOR = new Creator<WeatherHourBean>() {
		@Override
		public WeatherHourBean createFromParcel(Parcel in) {
			return new WeatherHourBean(in);
		}

		@Override
		public WeatherHourBean[] newArray(int size) {
			return new WeatherHourBean[size];
		}
	};

	/**
	 * Returns 0 because no field is a file descriptor.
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

	public double getDeg() {
		return deg;
	}

	public String getDescription() {
		return description;
	}

	public long getDt() {
		return dt;
	}

	public String getDt_txt() {
		return dt_txt;
	}

	public double getGrnd_level() {
		return grnd_level;
	}

	public int getHumidity() {
		return humidity;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getMain() {
		return main;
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

	public int getTemp() {
		return temp;
	}

	public int getTemp_max() {
		return temp_max;
	}

	public int getTemp_min() {
		return temp_min;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public void setClouds(int clouds) {
		this.clouds = clouds;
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

	public void setDt_txt(String dt_txt) {
		this.dt_txt = dt_txt;
	}

	public void setGrnd_level(double grnd_level) {
		this.grnd_level = grnd_level;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMain(String main) {
		this.main = main;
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

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public void setTemp_max(int temp_max) {
		this.temp_max = temp_max;
	}

	public void setTemp_min(int temp_min) {
		this.temp_min = temp_min;
	}

	/**
	 * Mirrors the Parcel constructor field for field. Strings may be null, since writeString
	 * stores null and readString returns it as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(city_id);
		dest.writeLong(dt);
		dest.writeInt(temp);
		dest.writeInt(temp_min);
		dest.writeInt(temp_max);
		dest.writeDouble(pressure);
		dest.writeDouble(sea_level);
		dest.writeDouble(grnd_level);
		dest.writeInt(humidity);
		dest.writeString(main);
		dest.writeString(description);
		dest.writeString(icon);
		dest.writeDouble(speed);
		dest.writeDouble(deg);
		dest.writeString(dt_txt);
		dest.writeInt(clouds);
	}
}
