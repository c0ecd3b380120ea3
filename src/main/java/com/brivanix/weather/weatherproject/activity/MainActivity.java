/*
 * Drives the main weather screen. It reads the selected city id from preferences, loads current,
 * hourly and daily weather for that city from WeatherDataManager's caches, and fills the views.
 * Whenever a cache is empty, it starts a location or coordinate request. Requests finish
 * asynchronously and report back through broadcasts; weatherReceiver turns each one into a reload
 * of the three data sets, a UI pass and the end of the refresh spinner. Taps, swipes and results
 * from the city list and settings screens all go through Handler message 1, which picks the city
 * id and asks for fresh weather. The other methods read the fields that onCreate binds and
 * decodes, so they rely on onCreate having run first.
 */
package com.brivanix.weather.weatherproject.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.service.LocationUpdateService;
import com.brivanix.weather.weatherproject.utils.AsyncDownloadService;
import com.brivanix.weather.weatherproject.view.BgImageView;
import com.brivanix.weather.weatherproject.view.MoonView;
import com.brivanix.weather.weatherproject.view.SunRiseSetView;
import com.brivanix.weather.weatherproject.view.TempGraphView;
import com.brivanix.weather.weatherproject.view.WindPath;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobile.weatherlite.R;

import common.util.WeatherDataManager;
import common.util.EventTracker;
import common.util.AppUtils;
import common.util.MoonPhaseUtils;
import common.util.CityDbUtils;
import common.util.PrefsUtils;
import common.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is itself the click listener for its buttons, and onClick branches on the view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Fields marked with ViewInject are null until ViewUtils.inject in onCreate fills them from
	 * activity_main, so nothing may touch them before that call.
	 */
	@ViewInject(R.id.refreshLayout)
	SwipeRefreshLayout refreshLayout;
	@ViewInject(R.id.city_name)
	TextView cityNameText;
	@ViewInject(R.id.temp)
	TextView tempText;
	@ViewInject(R.id.weather_temp)
	TextView weatherTempText;
	@ViewInject(R.id.weather_today)
	TextView weatherTodayText;
	@ViewInject(R.id.temp_min)
	TextView tempMinText;
	@ViewInject(R.id.temp_min_icon)
	TextView tempMinIconText;
	@ViewInject(R.id.temp_max)
	TextView tempMaxText;
	@ViewInject(R.id.temp_max_icon)
	TextView tempMaxIconText;
	@ViewInject(R.id.weather_min_max_temp)
	TextView minMaxTempText;
	@ViewInject(R.id.weather_temp_icon)
	TextView weatherTempIconText;
	@ViewInject(R.id.weather_set_btn)
	Button setButton;
	@ViewInject(R.id.iv_refresh)
	ImageView refreshIcon;
	/**
	 * Rotates refreshIcon from 360 to 0 degrees. It is created in initViews and set to loop
	 * forever each time startRefreshAnimation starts it, so it keeps turning until
	 * stopRefreshAnimation cancels it.
	 */
	private ObjectAnimator refreshAnimator;
	@ViewInject(R.id.bt_add)
	Button addButton;
	@ViewInject(R.id.moonview_0)
	MoonView moonView;
	@ViewInject(R.id.suntime_textview)
	TextView sunProgressText;
	@ViewInject(R.id.bgImg)
	BgImageView bgImage;
	@ViewInject(R.id.sunview)
	SunRiseSetView sunView;
	@ViewInject(R.id.suntime_rise)
	TextView sunriseText;
	@ViewInject(R.id.suntime_set)
	TextView sunsetText;
	@ViewInject(R.id.suntime_center)
	TextView sunCenterText;
	@ViewInject(R.id.suntime_layout)
	LinearLayout suntimeLayout;
	@ViewInject(R.id.chart_view)
	TempGraphView chartView;
	@ViewInject(R.id.windPath)
	WindPath windPath;
	@ViewInject(R.id.bt_share)
	Button shareButton;
	@ViewInject(R.id.tv_week_date)
	TextView weekDateText;
	@ViewInject(R.id.tv_temp_icon)
	TextView tempIconText;
	@ViewInject(R.id.tv_clouds_content)
	TextView cloudsContentText;
	@ViewInject(R.id.tv_sunrise_content)
	TextView sunriseContentText;
	@ViewInject(R.id.tv_sunset_content)
	TextView sunsetContentText;
	@ViewInject(R.id.tv_wind_content)
	TextView windText;
	@ViewInject(R.id.tv_refresh_time)
	TextView refreshTimeText;
	@ViewInject(R.id.night_icon)
	TextView nightIconText;
	@ViewInject(R.id.weather_icon)
	ImageView weatherIcon;
	@ViewInject(R.id.humidity_text)
	TextView humidityText;
	@ViewInject(R.id.pressure_text)
	TextView pressureText;
	@ViewInject(R.id.visibility_text)
	TextView visibilityText;
	@ViewInject(R.id.yesterday_layout)
	LinearLayout yesterdayLayout;
	@ViewInject(R.id.yesterday_tv_week_date)
	TextView yesterdayWeekDateText;
	@ViewInject(R.id.yesterday_temp_max)
	TextView yesterdayMaxText;
	@ViewInject(R.id.yesterday_temp_min)
	TextView yesterdayMinText;
	@ViewInject(R.id.yesterday_temp_min_icon)
	TextView yesterdayMinIconText;
	@ViewInject(R.id.yesterday_temp_max_icon)
	TextView yesterdayMaxIconText;
	/**
	 * Decoded once in loadIconBitmaps and handed out by getIconBitmap, so the same Bitmap object
	 * can be shown in several ImageViews at once. recycleIconBitmaps frees and nulls all of them.
	 */
	private Bitmap bitmap01d, bitmap01n, bitmap02d, bitmap02n, bitmap03d, bitmap03n, bitmap04d, bitmap04n, bitmap09d
			, bitmap09n, bitmap10d, bitmap10n, bitmap11d, bitmap11n, bitmap13d, bitmap13n, bitmap50d, bitmap50n;
	int sunBarWidth;//日出日落进度条的最大宽度

	/**
	 * -1 means no city has been chosen yet, and loadCityWeather then starts a location request
	 * instead of reading the caches.
	 */
	private int cityId = -1;
	/**
	 * Null until a cache or broadcast supplies data; updateBackground, updateSunInfo and updateUi
	 * each check for null before reading it.
	 */
	private WeatherCurrentBean currentWeather = null;
	/**
	 * hourList and dayList start empty and are refilled in place by setHourList and setDayList, so
	 * the size checks in loadCityWeather and updateUi never see null.
	 */
	private ArrayList<WeatherHourBean> hourList = new ArrayList<WeatherHourBean>();
	private ArrayList<WeatherDayBean> dayList = new ArrayList<WeatherDayBean>();
	/**
	 * Copied from preferences in updateUi. A value of 0 means no refresh was recorded, and the
	 * refresh time text is then left unchanged.
	 */
	private long lastRefreshTime = 0;

	/**
	 * The five columns of the hourly and daily rows. Entries at the same index across these arrays
	 * name the views of one column, and the fill loops stop at index 4, so the lists may hold more
	 * than five items.
	 */
	private int[] hourTempIds = new int[]{R.id.tv_hour_temp_1, R.id.tv_hour_temp_2, R.id.tv_hour_temp_3, R.id.tv_hour_temp_4, R.id.tv_hour_temp_5};
	private int[] hourTvIds = new int[]{R.id.tv_hour_tv_1, R.id.tv_hour_tv_2, R.id.tv_hour_tv_3, R.id.tv_hour_tv_4, R.id.tv_hour_tv_5};
	private int[] hourIconIds = new int[]{R.id.iv_hour_icon_1, R.id.iv_hour_icon_2, R.id.iv_hour_icon_3, R.id.iv_hour_icon_4, R.id.iv_hour_icon_5};
	private int[] dayIds = new int[]{R.id.tv_day_1, R.id.tv_day_2, R.id.tv_day_3, R.id.tv_day_4, R.id.tv_day_5};
	private int[] dayMaxIds = new int[]{R.id.tv_day_temp_max1, R.id.tv_day_temp_max2, R.id.tv_day_temp_max3, R.id.tv_day_temp_max4, R.id.tv_day_temp_max5};
	private int[] dayMinIds = new int[]{R.id.tv_day_temp_min1, R.id.tv_day_temp_min2, R.id.tv_day_temp_min3, R.id.tv_day_temp_min4, R.id.tv_day_temp_min5};
	private int[] dayIconIds = new int[]{R.id.iv_day_icon_1, R.id.iv_day_icon_2, R.id.iv_day_icon_3, R.id.iv_day_icon_4, R.id.iv_day_icon_5};
	/**
	 * Each daily max and min has its own unit label, and updateUi sets all ten to the same Celsius
	 * or Fahrenheit sign.
	 */
	@ViewInject(R.id.tv_day_temp_max_icon_1)
	TextView dayMaxIcon1;
	@ViewInject(R.id.tv_day_temp_min_icon_1)
	TextView dayMinIcon1;
	@ViewInject(R.id.tv_day_temp_max_icon_2)
	TextView dayMaxIcon2;
	@ViewInject(R.id.tv_day_temp_min_icon_2)
	TextView dayMinIcon2;
	@ViewInject(R.id.tv_day_temp_max_icon_3)
	TextView dayMaxIcon3;
	@ViewInject(R.id.tv_day_temp_min_icon_3)
	TextView dayMinIcon3;
	@ViewInject(R.id.tv_day_temp_max_icon_4)
	TextView dayMaxIcon4;
	@ViewInject(R.id.tv_day_temp_min_icon_4)
	TextView dayMinIcon4;
	@ViewInject(R.id.tv_day_temp_max_icon_5)
	TextView dayMaxIcon5;
	@ViewInject(R.id.tv_day_temp_min_icon_5)
	TextView dayMinIcon5;

	/**
	 * Built and registered in initViews. The receiver stays registered until onDestroy, so
	 * broadcasts update the screen even while the activity is paused.
	 */
	private IntentFilter filter = null;
	/**
	 * Created on the main thread while the activity is built, so its messages are handled there.
	 * This lets the share thread post its result as what 300 and have the views updated on the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {//更新城市并请求天气
				// The stored id is the default. An arg1 of -1 or 0 keeps it, and 0 is what
				// sendEmptyMessage and a fresh obtainMessage leave in arg1.
				cityId = PrefsUtils.getCityId(MainActivity.this);
				if (msg.arg1 != -1 && msg.arg1 != 0) {//使用返回的cityId
					cityId = msg.arg1;
					PrefsUtils.setCityId(MainActivity.this, cityId);
				}
				// Nothing is drawn here; the answer comes back later as one of the broadcasts
				// handled by weatherReceiver.
				WeatherDataManager.requestWeather(MainActivity.this,cityId);
			} else if (msg.what == 300) {
				// The share button was disabled when the share started, and it is enabled again
				// whatever the outcome.
				shareButton.setEnabled(true);
				// obj holds the Boolean returned by saveBitmap and is unboxed here.
				if ((boolean) msg.obj) {
					Toast.makeText(MainActivity.this, R.string.short_activity_ok, Toast.LENGTH_SHORT).show();
					// Shares the image at the same fixed path that the share thread just wrote.
					AppUtils.shareImage(MainActivity.this, "Weather", "", "", new File(Environment.getExternalStorageDirectory() + "/share_weather.png").getAbsolutePath());
				} else {
					Toast.makeText(MainActivity.this, R.string.short_activity_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private boolean showRefreshResult = true;//每次刷新只提示一次结果

	private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {//接收天气数据访问完成后的broadcast
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("weather_success_action")) {//获取天气成功
				// A broadcast without city_id keeps the current id. A given id becomes the stored
				// selection before the caches are read with it.
				int reportedCityId = intent.getIntExtra("city_id", -1);
				if (reportedCityId != -1) {
					cityId = reportedCityId;
					PrefsUtils.setCityId(MainActivity.this, cityId);
				}
				// All three data sets are read from the caches again rather than from the intent,
				// so the screen shows whatever WeatherDataManager holds for this id.
				currentWeather = WeatherDataManager.getInstance().getCurrentWeather(MainActivity.this, cityId);
				setHourList(WeatherDataManager.getInstance().getHourList(MainActivity.this, cityId));
				setDayList(WeatherDataManager.getInstance().getDayList(MainActivity.this, cityId));
				updateUi();
				stopRefreshAnimation();
				// Only the first outcome after startRefreshAnimation shows a toast and sends an
				// event. Later outcomes of the same refresh, such as a second request finishing,
				// still stop the spinner but stay silent.
				if (showRefreshResult) {
					Toast.makeText(MainActivity.this, getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
					EventTracker.getInstance(MainActivity.this).sendEvent("主界面", "点击", "刷新成功");
					showRefreshResult = false;
				}
			} else if (intent.getAction().equals("weather_refresh_action")) {
				// Data is reloaded from preferences and caches. This may send new requests if any
				// cache is empty; their own outcome ends the spinner.
				loadCityWeather();
				updateUi();
			} else if (intent.getAction().equals("weather_cancel_action")) {
				stopRefreshAnimation();
				if (showRefreshResult) {
					Toast.makeText(MainActivity.this, getString(R.string.refresh_cancel), Toast.LENGTH_SHORT).show();
					EventTracker.getInstance(MainActivity.this).sendEvent("主界面", "点击", "刷新取消");
					showRefreshResult = false;
				}
			} else if (intent.getAction().equals("weather_fail_action")) {
				stopRefreshAnimation();
				if (showRefreshResult) {
					Toast.makeText(MainActivity.this, getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
					EventTracker.getInstance(MainActivity.this).sendEvent("主界面", "点击", "刷新失败");
					showRefreshResult = false;
				}
			} else if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
				updateSunInfo();
			}
		}
	};

	/**
	 * Order matters here. The layout must be set before injection binds the fields, and the
	 * bitmaps must exist before initViews runs, because its updateUi calls getIconBitmap.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		loadIconBitmaps();
		initViews();
	}

	/**
	 * Recycling the icons leaves their fields null. weatherReceiver is assigned when the activity
	 * is built, so the receiver registered in initViews is unregistered here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleIconBitmaps();
		if (weatherReceiver != null) {
			unregisterReceiver(weatherReceiver);
		}
	}

	/**
	 * Runs on every start, not only the first, so a service named in the launch intent is started
	 * again each time the activity comes back. Both the serviceName and packagename extras must be
	 * present.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (getIntent() != null) {/*尝试启动服务*/
			String className = getIntent().getStringExtra("serviceName");
			String packageName = getIntent().getStringExtra("packagename");
			if (className != null && packageName != null) {
				ComponentName component = new ComponentName(packageName, className);
				// The service is started only when the package manager reports it as exported and
				// without a permission.
				if (isPubliclyStartable(component)) {
					Intent intent = new Intent();
					intent.setComponent(component);
					startService(intent);
				}
			}
		}
	}

	/**
	 * Returns true only when the package manager knows the service, the service is exported and it
	 * declares no permission. An unknown package or class raises NameNotFoundException, which
	 * gives false.
	 */
	private boolean isPubliclyStartable(ComponentName component) {
		try {
			ServiceInfo info = getPackageManager().getServiceInfo(component, 0);
			return info != null && info.exported && info.permission == null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Stops the background pan. onResume then builds and starts a new pair of animations.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		bgImage.clearAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startBackgroundAnimation();
	}

	/**
	 * Copies into the existing list instead of replacing the reference. A null argument leaves the
	 * old data in place, and the caller's list object is not kept.
	 */
	private void setHourList(ArrayList<WeatherHourBean> hourList) {
		if (hourList != null) {
			if (this.hourList == null) {
				this.hourList = hourList;
			} else {
				this.hourList.clear();
				this.hourList.addAll(hourList);
			}
		}
	}

	/**
	 * Same rule as setHourList: a null argument keeps the previous days, and otherwise the
	 * contents are replaced.
	 */
	private void setDayList(ArrayList<WeatherDayBean> dayList) {
		if (dayList != null) {
			if (this.dayList == null) {
				this.dayList = dayList;
			} else {
				this.dayList.clear();
				this.dayList.addAll(dayList);
			}
		}
	}

	/**
	 * The receiver is registered before data is loaded, so any broadcast for a request started by
	 * loadCityWeather already has a receiver. updateBackground runs first, while currentWeather is
	 * still null, so only the night marker is set there; updateUi sets the background again once
	 * data is loaded.
	 */
	private void initViews() {
		refreshIcon.setColorFilter(Color.BLACK);
		filter = new IntentFilter();
		filter.addAction("weather_success_action");
		filter.addAction("weather_refresh_action");
		filter.addAction("weather_cancel_action");
		filter.addAction("weather_fail_action");
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(weatherReceiver, filter);
		// The animator is created once, and startRefreshAnimation sets its duration and repeat
		// count each time it starts it.
		refreshAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 360, 0);
		updateBackground();
		loadCityWeather();
		updateUi();
		bindListeners();
	}

	private void bindListeners() {
		setButton.setOnClickListener(this);
		refreshIcon.setOnClickListener(this);
		addButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		findViewById(R.id.recommend).setOnClickListener(this);
		// Orange ARGB colour for the swipe indicator.
		refreshLayout.setColorSchemeColors(0xffff8902);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Like the refresh icon, a swipe waits one second before message 1 asks for
				// weather, while the spinner starts at once.
				handler.sendEmptyMessageDelayed(1, 1000);
				startRefreshAnimation();
				EventTracker.getInstance(MainActivity.this).sendEvent("主界面", "点击", "刷新");
			}
		});
	}

	/**
	 * Checks the current, hourly and daily caches in turn. Each empty cache starts its own request
	 * and the spinner: through the location service when auto-locate is on, or otherwise from the
	 * stored city's coordinates. One call can therefore start up to three requests. Nothing is
	 * drawn here, so callers run updateUi afterwards.
	 */
	private void loadCityWeather() {
		cityId = PrefsUtils.getCityId(this);
		System.out.println("city_id------->" + cityId);
		if (cityId == -1) {//尚未选择过城市，先定位
			requestLocation();
			startRefreshAnimation();
		} else {
			// May be null when the id has no row in the city table. Only the branches without
			// auto-locate use it.
			SearchCityBean city = CityDbUtils.getCity(this, cityId);
			currentWeather = WeatherDataManager.getInstance().getCurrentWeather(this, cityId);
			if (currentWeather == null) {
				if (PrefsUtils.isAutoLocate(this)) {
					requestLocation();
				} else {
					// Without a city row there are no coordinates, so the selection is reset to -1
					// and the method returns without reading the later lists. The next load then
					// starts from location.
					if (city == null) {
						PrefsUtils.setCityId(this, -1);
						return;
					}
					// Coordinates are stored as text, and text that is not a number makes
					// parseDouble throw NumberFormatException.
					double lon = Double.parseDouble(city.getLon());
					double lat = Double.parseDouble(city.getLat());
					WeatherDataManager.getInstance().requestByLocation(lat, lon, this, false);
				}
				startRefreshAnimation();
			}

			setHourList(WeatherDataManager.getInstance().getHourList(this, cityId));
			// The size is checked rather than null. setHourList keeps the old contents when the
			// cache returns null, so an empty list means the cache returned an empty list, or
			// returned null while nothing had been loaded before.
			if (hourList.size() == 0) {
				if (PrefsUtils.isAutoLocate(this)) {
					requestLocation();
				} else {
					if (city == null) {
						PrefsUtils.setCityId(this, -1);
						return;
					}
					double lon = Double.parseDouble(city.getLon());
					double lat = Double.parseDouble(city.getLat());
					WeatherDataManager.getInstance().requestByLocation(lat, lon, this, false);
				}
				startRefreshAnimation();
			}

			setDayList(WeatherDataManager.getInstance().getDayList(this, cityId));
			if (dayList.size() == 0) {
				if (PrefsUtils.isAutoLocate(this)) {
					requestLocation();
				} else {
					if (city == null) {
						PrefsUtils.setCityId(this, -1);
						return;
					}
					double lon = Double.parseDouble(city.getLon());
					double lat = Double.parseDouble(city.getLat());
					// Daily data has its own coordinate request, while the current and hourly
					// cases share requestByLocation.
					WeatherDataManager.getInstance().requestDailyByLocation(lat, lon, this);
				}
				startRefreshAnimation();
			}
		}
	}

	/**
	 * The night marker depends only on the device clock, not on the sunrise or sunset of the data.
	 */
	private void updateBackground() {
		Calendar calendar = Calendar.getInstance();
		if (calendar.get(Calendar.HOUR_OF_DAY) > 17 || calendar.get(Calendar.HOUR_OF_DAY) < 7) {//夜晚
			nightIconText.setVisibility(View.VISIBLE);
		} else {
			nightIconText.setVisibility(View.GONE);
		}
		if (currentWeather != null) {
			String icon = currentWeather.getIcon().substring(0, 2);//要设置背景图片的天气字段编码
			int id = getResources().getIdentifier("weather_" + icon, "drawable", getPackageName());//获取不到就用默认的weather_01
			// getIdentifier returns 0 when no drawable has that name. For example, icon "10n"
			// gives "10", so weather_10 is used if it exists and weather_01 otherwise.
			if (id <= 0) {
				id = R.drawable.weather_01;
			}
			bgImage.setImageResource(id);
		}
	}

	/**
	 * Sunrise and sunset are Unix seconds, multiplied by 1000 for the millisecond formatter. The
	 * bar width is worked out again on every call from the current screen width.
	 */
	private void updateSunInfo() {
		if (currentWeather != null) {
			sunriseText.setText(getString(R.string.sunrise_title) + ":" + DateUtils.formatTime(currentWeather.getSunrise() * 1000L));
			sunsetText.setText(getString(R.string.sunset_title) + ":" + DateUtils.formatTime(currentWeather.getSunset() * 1000L));
			// Midpoint of daylight in seconds. Sunrise 21600 and sunset 64800 give 21600 + 43200 /
			// 2 = 43200, which is shown as the centre label.
			long daySeconds = currentWeather.getSunrise() + (currentWeather.getSunset() - currentWeather.getSunrise()) / 2L;
			sunCenterText.setText(DateUtils.formatTime(daySeconds * 1000L));
			float density = getResources().getDisplayMetrics().density;
			// Screen width less 60 dp of fixed margins. At 1080 px and density 3 this is 1080 - 60
			// - 120 = 900 px.
			sunBarWidth = (int) (getResources().getDisplayMetrics().widthPixels - 20 * density - 40 * density);
			long presentSeconds = System.currentTimeMillis() / 1000;
			// Before sunrise the bar is 0 wide, after sunset it is MATCH_PARENT, so the bar fills
			// its parent. In between it is the elapsed share of daylight times sunBarWidth. With
			// sunrise 06:00, sunset 18:00, now 09:00 and sunBarWidth 960: 3/12 × 960 = 240 px.
			int width = presentSeconds > currentWeather.getSunset() ? LinearLayout.LayoutParams.MATCH_PARENT : (presentSeconds < currentWeather.getSunrise() ? 0 : (int) ((presentSeconds - currentWeather.getSunrise()) * 1.0f / (currentWeather.getSunset() - currentWeather.getSunrise()) * sunBarWidth));
			// The layout params are changed in place, and requestLayout makes the bar and its row
			// measure again with the new width.
			sunProgressText.getLayoutParams().width = width;
			sunProgressText.requestLayout();
			suntimeLayout.requestLayout();
		}
	}

	/**
	 * Writes the unit sign to every label first, even without data, so a unit change shows on the
	 * next call. The weather fields are set only when currentWeather exists, while the hourly and
	 * daily rows fill from the lists either way.
	 */
	private void updateUi() {
		String tempIcon = "";
		if (PrefsUtils.isFahrenheit(MainActivity.this)) {//是否为华氏度
			tempIcon = getString(R.string.tem_fahrenheit_icon);
		} else {
			tempIcon = getString(R.string.tem_celsius_icon);
		}
		tempIconText.setText(tempIcon);
		tempMaxIconText.setText(tempIcon);
		tempMinIconText.setText(tempIcon);
		dayMaxIcon1.setText(tempIcon);
		dayMinIcon1.setText(tempIcon);
		dayMaxIcon2.setText(tempIcon);
		dayMinIcon2.setText(tempIcon);
		dayMaxIcon3.setText(tempIcon);
		dayMinIcon3.setText(tempIcon);
		dayMaxIcon4.setText(tempIcon);
		dayMinIcon4.setText(tempIcon);
		dayMaxIcon5.setText(tempIcon);
		dayMinIcon5.setText(tempIcon);
		yesterdayMinIconText.setText(tempIcon);
		yesterdayMaxIconText.setText(tempIcon);
		weatherTempIconText.setText(tempIcon);
		if (currentWeather != null) {
			updateSunInfo();
			Calendar calendar = Calendar.getInstance();
			// The moon phase comes from the device date, not from the weather data.
			moonView.setMoonPhase(MoonPhaseUtils.getMoonPhase(calendar));
			cityNameText.setText(currentWeather.getName());
			tempText.setText("" + currentWeather.getTemp());
			pressureText.setText(currentWeather.getPressure() + "Pa");
			humidityText.setText(currentWeather.getHumidity() + "%");
			weekDateText.setText(DateUtils.formatWeekDay(currentWeather.getDt(), this, false));
			weatherIcon.setImageBitmap(getIconBitmap(currentWeather.getIcon()));
			cloudsContentText.setText(currentWeather.getClouds() + "%");
			windText.setText(currentWeather.getSpeed() + " m/hour");
			sunriseContentText.setText(DateUtils.formatTime(currentWeather.getSunrise() * 1000L));
			sunsetContentText.setText(DateUtils.formatTime(currentWeather.getSunset() * 1000L));
			// Visibility in metres becomes kilometres through float division, so 10000 gives
			// 10.0km.
			visibilityText.setText(currentWeather.getVisibility() * 1.0f / 1000 + "km");
			weatherTodayText.setText(currentWeather.getDescription());
			weatherTempText.setText("" + currentWeather.getTemp());

			sunView.setSunTime(currentWeather.getSunrise() * 1000L, currentWeather.getSunset() * 1000L, null);
			sunView.startSunAnimation();
			// The speed is divided by 1000 and truncated to int before it reaches the wind view,
			// so 4500 gives 4.
			windPath.setWindvelocity((int) (currentWeather.getSpeed() / 1000.0));
			windPath.startWindAnimation();
		}
		// Runs after the fields are set, so the background matches the new icon code.
		updateBackground();
		lastRefreshTime = PrefsUtils.getLastRefreshTime(this);
		if (lastRefreshTime > 0) {
			refreshTimeText.setText(getString(R.string.refresh) + " " + DateUtils.formatRefreshTime(lastRefreshTime));
		}
		// The first daily entry supplies today's high and low.
		if (dayList.size() > 0) {
			tempMaxText.setText("" + dayList.get(0).getMax());
			tempMinText.setText("" + dayList.get(0).getMin());
		}
		updateHourly();
		updateDaily();
	}

	/**
	 * With no data, the five columns are left untouched, so earlier values stay on screen.
	 */
	private void updateHourly() {
		if (hourList == null || hourList.size() == 0) {
			System.out.println("MainActivity.initHourChartView   null");
			return;
		} else {
			System.out.println("MainActivity.initHourChartView  not null");
		}
		// Item i goes to the i-th view of each id array, so fewer than five items leave the
		// remaining columns as they were. Hour times are seconds multiplied by 1000.
		for (int i = 0; i < hourList.size() && i < 5; i++) {
			((TextView) findViewById(hourTvIds[i])).setText(DateUtils.formatTime(hourList.get(i).getDt() * 1000L));
			((TextView) findViewById(hourTempIds[i])).setText(hourList.get(i).getTemp() + AppUtils.getTempUnit(this));
			((ImageView) findViewById(hourIconIds[i])).setImageBitmap(getIconBitmap(hourList.get(i).getIcon()));
		}
	}

	/**
	 * An empty or null list returns before anything is drawn. The unit sign is looked up again
	 * here for the combined min–max label.
	 */
	private void updateDaily() {
		if (dayList == null || dayList.size() == 0) {
			return;
		}
		String tempIcon = "";
		if (PrefsUtils.isFahrenheit(MainActivity.this)) {//是否为华氏度
			tempIcon = getString(R.string.tem_fahrenheit_icon);
		} else {
			tempIcon = getString(R.string.tem_celsius_icon);
		}
		for (int i = 0; i < dayList.size() && i < 5; i++) {
			((TextView) findViewById(dayIds[i])).setText(DateUtils.formatWeekDay(dayList.get(i).getDt(), this, false));
			((TextView) findViewById(dayMaxIds[i])).setText("" + dayList.get(i).getMax());
			((TextView) findViewById(dayMinIds[i])).setText("" + dayList.get(i).getMin());
			// Only the first day feeds the combined label. For example, min 12 and max 20 in
			// Celsius give 12, the sign, "～", 20 and the sign again.
			if (i == 0) {
				minMaxTempText.setText(dayList.get(i).getMin() + tempIcon + "～" + dayList.get(i).getMax() + tempIcon);
			}
			((ImageView) findViewById(dayIconIds[i])).setImageBitmap(getIconBitmap(dayList.get(i).getIcon()));
		}
		// The first entry is passed to updateYesterday as today's data, to be compared with the
		// stored record.
		if (dayList.size() >= 1) {
			updateYesterday(dayList.get(0));
		}
		// The chart receives the whole list, not only the first five days.
		chartView.setWeatherDayData(dayList);
	}

	/**
	 * Maps the three-character icon code to one of the preloaded bitmaps. Null, empty or unknown
	 * codes fall back to bitmap01d, and after recycleIconBitmaps the result is null.
	 */
	private Bitmap getIconBitmap(String icon) {//不管给的是啥东西，只要返回一个值就可以
		Bitmap target = bitmap01d;
		if (null == icon || icon.length() == 0) {
			target = bitmap01d;
		} else if (icon.equals("01d")) {
			target = bitmap01d;
		} else if (icon.equals("01n")) {
			target = bitmap01n;
		} else if (icon.equals("02d")) {
			target = bitmap02d;
		} else if (icon.equals("02n")) {
			target = bitmap02n;
		} else if (icon.equals("03d")) {
			target = bitmap03d;
		} else if (icon.equals("03n")) {
			target = bitmap03n;
		} else if (icon.equals("04d")) {
			target = bitmap04d;
		} else if (icon.equals("04n")) {
			target = bitmap04n;
		} else if (icon.equals("09d")) {
			target = bitmap09d;
		} else if (icon.equals("09n")) {
			target = bitmap09n;
		} else if (icon.equals("10d")) {
			target = bitmap10d;
		} else if (icon.equals("10n")) {
			target = bitmap10n;
		} else if (icon.equals("11d")) {
			target = bitmap11d;
		} else if (icon.equals("11n")) {
			target = bitmap11n;
		} else if (icon.equals("13d")) {
			target = bitmap13d;
		} else if (icon.equals("13n")) {
			target = bitmap13n;
		} else if (icon.equals("50d")) {
			target = bitmap50d;
		} else if (icon.equals("50n")) {
			target = bitmap50n;
		}
		return target;
	}

	/**
	 * Decoded once per activity instance and kept until onDestroy. Each code that getIconBitmap
	 * checks has one matching resource here.
	 */
	private void loadIconBitmaps(){
		bitmap01d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_01d);//启动时载入所有的天气图标并保留
		bitmap01n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_01n);
		bitmap02d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_02d);
		bitmap02n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_02n);
		bitmap03d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_03d);
		bitmap03n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_03n);
		bitmap04d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_04d);
		bitmap04n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_04n);
		bitmap09d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_09d);
		bitmap09n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_09n);
		bitmap10d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_10d);
		bitmap10n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_10n);
		bitmap11d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_11d);
		bitmap11n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_11n);
		bitmap13d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_13d);
		bitmap13n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_13n);
		bitmap50d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_50d);
		bitmap50n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_50n);
	}

	/**
	 * Keeps a two-day record in default shared preferences: today_* holds the last day seen and
	 * yesterday_* the day before it. Temperatures are stored as text with the unit sign attached,
	 * and times as milliseconds.
	 */
	private void updateYesterday(WeatherDayBean today) {
		String tempUnit = "";
		if (PrefsUtils.isFahrenheit(MainActivity.this)) {
			tempUnit = getString(R.string.tem_fahrenheit_icon);
		} else {
			tempUnit = getString(R.string.tem_celsius_icon);
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		// First run: there is no stored day, so both records are seeded with today's values and
		// the yesterday row stays hidden.
		if (sp.getLong("today_time", 0) == 0) {//本地无存储，只显示today
			editor.putLong("today_time", today.getDt() * 1000L);
			editor.putString("today_min", today.getMin() + tempUnit);
			editor.putString("today_max", today.getMax() + tempUnit);
			editor.putString("yesterday_min", today.getMin() + tempUnit);
			editor.putString("yesterday_max", today.getMax() + tempUnit);
			editor.putLong("yesterday_time", today.getDt() * 1000L);
			editor.apply();
			yesterdayLayout.setVisibility(View.GONE);
		} else {//之前的today，如果比今天真实的today早，说明是昨天的数据，则显示
			long time = sp.getLong("today_time", 0);
			// For example, if the stored today is Monday and the app now runs on Tuesday, Monday's
			// values move to yesterday_*, Tuesday's become today_*, and the row is shown.
			if (DateUtils.isYesterday(new Date(time))) {//之前存的today是昨天的数据
				editor.putString("yesterday_min", sp.getString("today_min", ""));
				editor.putString("yesterday_max", sp.getString("today_max", ""));
				editor.putLong("yesterday_time", time);
				editor.putLong("today_time", today.getDt() * 1000L);//保存今天的数据
				editor.putString("today_min", today.getMin() + tempUnit);
				editor.putString("today_max", today.getMax() + tempUnit);
				editor.apply();
				// apply updates the in-memory preferences at once, so sp already returns the
				// values just put. The today_min and today_max reads above ran before those puts.
				yesterdayWeekDateText.setText(DateUtils.formatShortDate(sp.getLong("yesterday_time", today.getDt() * 1000L)));
				yesterdayMinText.setText(sp.getString("yesterday_min", ""));
				yesterdayMaxText.setText(sp.getString("yesterday_max", ""));
				yesterdayLayout.setVisibility(View.VISIBLE);
			} else {//之前存的today不是昨天的数据
				// The stored today is not yesterday, for example when the app is reopened on the
				// same day. The yesterday record is shown only if it belongs to yesterday.
				if (DateUtils.isYesterday(new Date(sp.getLong("yesterday_time", 0)))) {//昨天数据存在，显示昨天数据
					yesterdayWeekDateText.setText(DateUtils.formatShortDate(sp.getLong("yesterday_time", today.getDt() * 1000L)));
					yesterdayMinText.setText(sp.getString("yesterday_min", ""));
					yesterdayMaxText.setText(sp.getString("yesterday_max", ""));
					yesterdayLayout.setVisibility(View.VISIBLE);
				} else {
					// Neither record is from yesterday, for example after a gap of several days.
					// Today is saved, the row is hidden, and yesterday_* is left as it was.
					editor.putLong("today_time", today.getDt() * 1000L);
					editor.putString("today_min", today.getMin() + tempUnit);
					editor.putString("today_max", today.getMax() + tempUnit);
					editor.apply();
					yesterdayLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_refresh:
				System.out.println("MainActivity.onClick");
				// The request waits one second before message 1 runs, while the spinner starts at
				// once.
				handler.sendEmptyMessageDelayed(1, 1000);
				startRefreshAnimation();
				EventTracker.getInstance(this).sendEvent("主界面", "点击", "刷新");
				break;
			case R.id.weather_set_btn:
				// Request code 200 is matched in onActivityResult, and a RESULT_OK from settings
				// refreshes the stored city.
				startActivityForResult(new Intent(this, SettingActivity.class), 200);
				EventTracker.getInstance(this).sendEvent("主界面", "点击", "设置");
				break;
			case R.id.bt_add:
				// Request code 100 is matched in onActivityResult, where the returned city_id
				// becomes the selection.
				startActivityForResult(new Intent(this, CityListActivity.class), 100);
				EventTracker.getInstance(this).sendEvent("主界面", "点击", "城市列表");
				break;
			case R.id.bt_share:
				// The button stays disabled until message 300 reports the result, so only one
				// share runs at a time.
				shareButton.setEnabled(false);
				// The screen is captured on the main thread, and only the file write moves to the
				// worker thread.
				final Bitmap shareBitmap = AppUtils.captureScreen(this);
				new Thread() {
					@Override
					public void run() {
						super.run();
						boolean shareRet = false;
						if (shareBitmap != null) {
							File f = new File(Environment.getExternalStorageDirectory()
									+ "/share_weather.png");
							System.out.println("file-------------->" + f);
							// The share path is fixed, so each share replaces the previous image
							// file.
							if (f != null && f.exists()) {
								f.delete();
							}
							shareRet = AppUtils.saveBitmap(shareBitmap, Environment.getExternalStorageDirectory()
									+ "/share_weather.png");
						}

						// The result goes back through the handler because the Toast and the share
						// intent are started on the main thread.
						Message msg = handler.obtainMessage();
						msg.what = 300;
						msg.obj = shareRet;
						handler.sendMessage(msg);
					}
				}.start();
				break;
			case R.id.recommend:
				AsyncDownloadService.start(this);
				break;
		}
	}

	/**
	 * Resets showRefreshResult, so the next outcome of this refresh is reported once.
	 */
	private void startRefreshAnimation() {
		// A refresh already spinning is left alone, and the refresh icon takes no taps while it
		// spins. Repeated swipes do not restart the animator or re-arm the result toast mid-refresh.
		if (!refreshAnimator.isRunning()) {
			showRefreshResult = true;
			refreshAnimator.setDuration(1000);
			refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			refreshAnimator.start();
			refreshIcon.setEnabled(false);
		}
	}

	/**
	 * Safe to call when nothing is spinning; cancel on an idle animator has no effect.
	 */
	private void stopRefreshAnimation() {
		// This is called from every outcome of a weather request. It also refreshes the sun bar,
		// ends the swipe indicator and enables the refresh icon again.
		refreshAnimator.cancel();
		refreshIcon.setEnabled(true);
		updateSunInfo();
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Pans the background left by the part of the image wider than the screen, then back, for as
	 * long as the activity is resumed.
	 */
	public void startBackgroundAnimation() {//背景左右移动动画
		float moveRat = 0;//移动距离占总的可移动距离的比例
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// If the image is no wider than the screen, setImageWidth makes it screen-wide and moveRat
		// stays 0, so the animations do not move it. With a 1080 px screen and a 1620 px image,
		// moveRat is 540 / 1080 = 0.5.
		if (screenWidth < bgImage.getImageWidth()) {
			moveRat = ((bgImage.getImageWidth() - screenWidth) * 1.0f) / screenWidth;
		} else {
			bgImage.setImageWidth(screenWidth);
			moveRat = 0;
		}
		int animationTime = 50000;
		if (moveRat != 0) {
			// The compound multiply truncates to int, so 50000 × 0.5 gives 25000 ms for each
			// direction. When moveRat is 0, the time stays at 50000.
			animationTime *= moveRat;
		}
		// RELATIVE_TO_PARENT scales by the parent width, so -0.5 moves the image 540 px left on
		// the 1080 px screen.
		final TranslateAnimation bgAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, -moveRat,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0);
		final TranslateAnimation bgBackAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -moveRat,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0);
		bgAnimation.setDuration(animationTime);
		bgBackAnimation.setDuration(animationTime);
		// fillAfter keeps the image at its end position, so the return leg starts where the first
		// leg stopped.
		bgAnimation.setFillAfter(true);
		bgBackAnimation.setFillAfter(true);
		// The two listeners chain the legs: each leg's end starts the other, so the pan runs left
		// and back until clearAnimation in onPause.
		Animation.AnimationListener bgRightListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bgImage.startAnimation(bgBackAnimation);
			}
		};
		Animation.AnimationListener bgLeftListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bgImage.startAnimation(bgAnimation);
			}
		};
		bgAnimation.setAnimationListener(bgRightListener);
		bgBackAnimation.setAnimationListener(bgLeftListener);
		bgImage.startAnimation(bgAnimation);
	}

	/**
	 * Nulls each field after recycling, so getIconBitmap hands out null rather than a recycled
	 * bitmap.
	 */
	public void recycleIconBitmaps() {
		if (bitmap01d != null) {
			bitmap01d.recycle();
		}
		if (bitmap01n != null) {
			bitmap01n.recycle();
		}
		if (bitmap02d != null) {
			bitmap02d.recycle();
		}
		if (bitmap02n != null) {
			bitmap02n.recycle();
		}
		if (bitmap03d != null) {
			bitmap03d.recycle();
		}
		if (bitmap03n != null) {
			bitmap03n.recycle();
		}
		if (bitmap04d != null) {
			bitmap04d.recycle();
		}
		if (bitmap04n != null) {
			bitmap04n.recycle();
		}
		if (bitmap09d != null) {
			bitmap09d.recycle();
		}
		if (bitmap09n != null) {
			bitmap09n.recycle();
		}
		if (bitmap10d != null) {
			bitmap10d.recycle();
		}
		if (bitmap10n != null) {
			bitmap10n.recycle();
		}
		if (bitmap11d != null) {
			bitmap11d.recycle();
		}
		if (bitmap11n != null) {
			bitmap11n.recycle();
		}
		if (bitmap13d != null) {
			bitmap13d.recycle();
		}
		if (bitmap13n != null) {
			bitmap13n.recycle();
		}
		if (bitmap50d != null) {
			bitmap50d.recycle();
		}
		if (bitmap50n != null) {
			bitmap50n.recycle();
		}
		bitmap01d = null;
		bitmap01n = null;
		bitmap02d = null;
		bitmap02n = null;
		bitmap03d = null;
		bitmap03n = null;
		bitmap04d = null;
		bitmap04n = null;
		bitmap09d = null;
		bitmap09n = null;
		bitmap10d = null;
		bitmap10n = null;
		bitmap11d = null;
		bitmap11n = null;
		bitmap13d = null;
		bitmap13n = null;
		bitmap50d = null;
		bitmap50n = null;
	}

	/**
	 * Both choices clear the preference, so the dialog is not offered again. Dislike also finishes
	 * the activity, while like opens the store app and falls back to the web page when
	 * openMarketApp returns false.
	 */
	public void showRateDialog() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
		dialog.setContentView(R.layout.five_layout);
		dialog.findViewById(R.id.tv_dislike).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PrefsUtils.setShowRateDialog(MainActivity.this, false);
						dialog.dismiss();
						finish();
					}
				}
		);

		dialog.findViewById(R.id.tv_like).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PrefsUtils.setShowRateDialog(MainActivity.this, false);
						if (!AppUtils.openMarketApp(v.getContext(), MainActivity.this.getPackageName(), "dialog_five")) {
							AppUtils.openMarketWeb(v.getContext(), MainActivity.this.getPackageName(), "dialog_five");
						}
						dialog.dismiss();
					}
				}
		);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// City list result: the chosen city's cached data is shown at once, and message 1 carries
		// the id so it is stored and refreshed. If city_id is missing, arg1 stays 0 and message 1
		// refreshes the stored city instead.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			int id = data.getIntExtra("city_id", -1);
			System.out.println("返回的city_id------->" + id);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			if (id != -1) {
				currentWeather = WeatherDataManager.getInstance().getCurrentWeather(this, id);
				setHourList(WeatherDataManager.getInstance().getHourList(this, id));
				setDayList(WeatherDataManager.getInstance().getDayList(this, id));
				updateUi();
				msg.arg1 = id;
			}
			handler.sendMessage(msg);
		} else if (requestCode == 200 && resultCode == RESULT_OK) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * While the preference allows it, back shows the rating dialog instead of leaving, and the
	 * dialog's dislike button then finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (PrefsUtils.shouldShowRateDialog(this)) {
			showRateDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sets the locating flag first, then starts LocationUpdateService with the request extra set
	 * to true. Nothing here waits for the answer.
	 */
	public void requestLocation() {
		PrefsUtils.setLocating(this, true);
		Intent intent = new Intent(this, LocationUpdateService.class);
		intent.putExtra("request", true);
		startService(intent);
	}
}
