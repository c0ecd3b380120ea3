/*
 * Fetches a city's current weather, hourly and daily forecasts over HTTP and keeps each raw JSON
 * answer in the private "weather_data" preferences. Every request method leads into fetch. fetch
 * checks connectivity and then, on a new thread, GETs each kind in order and checks that it
 * parses. It stages each answer in one editor and applies them only after all kinds succeeded,
 * then broadcasts. The getters go through kept, then read, then current, hours or days, which
 * parse the kept JSON into beans again on every call. The unit from PrefsUtils.isFahrenheit is
 * part of both the query and the key.
 */
package common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The weather of the main screen: fetches a city's current weather, 3-hourly and daily forecast
 * from the weather service, keeps the answers per city and unit (they survive a restart), then broadcasts
 * weather_success_action (extra city_id), weather_fail_action, or weather_cancel_action when there
 * is no network.
 */
public class WeatherDataManager {
	/** The default preferences key of the weather service's base address. */
	public static final String BASE_URL_KEY = "weather_base_url";
	/**
	 * Used when BASE_URL_KEY is unset; kind names are appended to the base directly, so a base
	 * must end with a slash, e.g. base + "forecast/daily" + "?id=...".
	 */
	private static final String DEFAULT_BASE_URL = "https://api.openweathermap.org/data/2.5/";
	/**
	 * Each kind is at once a path segment, the first part of each kept key, and the selector in
	 * read, where anything other than CURRENT or HOURLY is parsed as daily.
	 */
	private static final String CURRENT = "weather", HOURLY = "forecast", DAILY = "forecast/daily";
	/**
	 * Created eagerly; the class has no instance fields, so all state lives in the preferences.
	 */
	private static final WeatherDataManager instance = new WeatherDataManager();

	public static WeatherDataManager getInstance() {
		return instance;
	}

	/**
	 * Asks for all three kinds by id and never changes the current city, since located is false.
	 */
	public static void requestWeather(Context ctx, int cityId) {
		fetch(ctx, "id=" + cityId, false, CURRENT, HOURLY, DAILY);
	}

	/** With located true, the city that the service names becomes the current city. */
	public void requestByLocation(double lat, double lon, Context ctx, boolean located) {
		// The coordinates use Java's double-to-string, e.g. 51.3 and 0.1 give "lat=51.3&lon=0.1".
		fetch(ctx, "lat=" + lat + "&lon=" + lon, located, CURRENT, HOURLY, DAILY);
	}

	public void requestDailyByLocation(double lat, double lon, Context ctx) {
		// Only the daily answer is fetched and kept, so for that city getCurrentWeather may still
		// return null and getHourList may still return an empty list.
		fetch(ctx, "lat=" + lat + "&lon=" + lon, false, DAILY);
	}

	/** Null where nothing was kept for the city. */
	public WeatherCurrentBean getCurrentWeather(Context ctx, int cityId) {
		// Also null when the kept JSON no longer reads.
		return kept(ctx, CURRENT, cityId, null);
	}

	public ArrayList<WeatherHourBean> getHourList(Context ctx, int cityId) {
		// The hour and day getters return a fresh empty list, not null, when nothing readable is
		// kept.
		return kept(ctx, HOURLY, cityId, new ArrayList<WeatherHourBean>());
	}

	public ArrayList<WeatherDayBean> getDayList(Context ctx, int cityId) {
		return kept(ctx, DAILY, cityId, new ArrayList<WeatherDayBean>());
	}

	/** What was kept of this kind for the city, read into its bean or list, else none. */
	@SuppressWarnings("unchecked")
	private static <T> T kept(Context ctx, String kind, int cityId, T none) {
		// The key must match the one written in fetch, e.g. "forecast/daily" + "metric" + 2643743
		// gives "forecast/dailymetric2643743". The unit is read now, so after a switch to
		// Fahrenheit the metric answers are not found until an imperial fetch.
		Object answer = read(kind, kept(ctx).getString(kind + units(ctx) + cityId, null));
		// The unchecked cast holds only while each caller passes a none of the type that read
		// returns for that kind.
		return answer == null ? none : (T) answer;
	}

	/** The unit of the answers asked for, and of those kept: the two are kept apart. */
	private static String units(Context ctx) {
		// These strings are also the values sent as the service's units parameter.
		return PrefsUtils.isFahrenheit(ctx) ? "imperial" : "metric";
	}

	private static SharedPreferences kept(Context ctx) {
		// A separate file from the default preferences, which hold the base address and settings.
		return ctx.getSharedPreferences("weather_data", Context.MODE_PRIVATE);
	}

	/** Asks for each kind of answer on a background thread, keeps them if all are readable, then broadcasts. */
	private static void fetch(final Context ctx, final String query, final boolean located, final String... kinds) {
		// Checked on the caller's thread; without a network only the cancel broadcast is sent, and
		// the locating flag is left as it was.
		NetworkInfo network = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			ctx.sendBroadcast(new Intent("weather_cancel_action"));
			return;
		}
		// The base and unit are read before the thread starts, so changing either mid-request does
		// not affect this request.
		final String base = PreferenceManager.getDefaultSharedPreferences(ctx).getString(BASE_URL_KEY, DEFAULT_BASE_URL);
		final String units = units(ctx);
		new Thread() {
			@Override
			public void run() {
				// Stays the failure intent unless the whole loop and the saving steps finish, so
				// any caught exception leads to a failure broadcast.
				Intent result = new Intent("weather_fail_action");
				try {
					// One editor for all kinds: answers staged before a later kind fails are never
					// applied.
					SharedPreferences.Editor editor = kept(ctx).edit();
					int cityId = -1;
					for (String kind : kinds) {
						// E.g. base + "weather?id=2643743&units=metric".
						String json = get(base + kind + "?" + query + "&units=" + units);
						// Garbage or an answer missing a required field aborts the request here,
						// before it is staged.
						if (read(kind, json) == null) throw new IOException("unreadable answer to " + kind);
						JSONObject answer = new JSONObject(json);
						// Forecast answers carry the id under "city", the current answer at top
						// level; the id left after the loop comes from the last kind, and it is
						// the one broadcast and made current.
						cityId = answer.has("city") ? answer.getJSONObject("city").getInt("id") : answer.getInt("id");
						// The raw JSON is kept rather than beans; the getters parse it again on
						// every call.
						editor.putString(kind + units + cityId, json);
					}
					editor.apply();
					// The refresh time and the located city change only on success.
					PrefsUtils.setLastRefreshTime(ctx, System.currentTimeMillis());
					if (located) PrefsUtils.setCityId(ctx, cityId);
					result = new Intent("weather_success_action").putExtra("city_id", cityId);
				} catch (IOException | JSONException e) {
					Log.w("WeatherDataManager", "weather request failed", e);
				}
				// Cleared on success and on failure alike, but only for located requests.
				if (located) PrefsUtils.setLocating(ctx, false);
				// Sent from the background thread.
				ctx.sendBroadcast(result);
			}
		}.start();
	}

	/** The body of the answer to a GET (the today page's forecast manager uses it too). */
	public static String get(String address) throws IOException {
		// There is no status check: getInputStream throws an IOException for HTTP error statuses,
		// which fetch treats as failure.
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1.
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			// Decodes as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// Runs even when reading throws.
			connection.disconnect();
		}
	}

	/** The answer of this kind read into its bean or list, or null where there is none or it is unreadable. */
	private static Object read(String kind, String json) {
		// A null json means nothing was kept; fetch also calls this as its validity check.
		if (json == null) return null;
		try {
			JSONObject answer = new JSONObject(json);
			if (kind.equals(CURRENT)) return current(answer);
			return kind.equals(HOURLY) ? hours(answer) : days(answer);
		} catch (JSONException e) {
			// A missing required key or a wrong type inside any parser also ends here, so one bad
			// field makes the whole answer unreadable.
			return null;
		}
	}

	private static WeatherCurrentBean current(JSONObject o) throws JSONException {
		WeatherCurrentBean bean = new WeatherCurrentBean();
		// The get* lookups require main, weather[0], sys, coord and wind; the opt* lookups below
		// fall back to 0 or "" instead.
		JSONObject main = o.getJSONObject("main"), weather = weather(o), sys = o.getJSONObject("sys");
		JSONObject coord = o.getJSONObject("coord"), wind = o.getJSONObject("wind");
		bean.setCityId(o.getInt("id"));
		bean.setName(o.getString("name"));
		bean.setCod(o.getInt("cod"));
		bean.setDt(o.getLong("dt"));
		bean.setVisibility(o.optInt("visibility"));
		bean.setClouds(o.getJSONObject("clouds").getInt("all"));
		bean.setLat(coord.getString("lat"));
		bean.setLon(coord.getString("lon"));
		bean.setCountry(sys.optString("country"));
		bean.setSunrise(sys.getLong("sunrise"));
		bean.setSunset(sys.getLong("sunset"));
		// Rounds half up: 11.5 becomes 12, and 52.7 becomes 53.
		bean.setTemp(round(main, "temp"));
		bean.setTemp_min(round(main, "temp_min"));
		bean.setTemp_max(round(main, "temp_max"));
		bean.setPressure(main.getDouble("pressure"));
		bean.setHumidity(main.getString("humidity"));
		bean.setSea_level(main.optDouble("sea_level", 0));
		bean.setGrnd_level(main.optDouble("grnd_level", 0));
		bean.setSpeed(wind.getDouble("speed"));
		bean.setDeg(wind.optDouble("deg", 0));
		bean.setWeather_id(weather.getInt("id"));
		bean.setMain(weather.getString("main"));
		bean.setDescription(weather.getString("description"));
		bean.setIcon(weather.getString("icon"));
		return bean;
	}

	private static ArrayList<WeatherHourBean> hours(JSONObject o) throws JSONException {
		ArrayList<WeatherHourBean> hours = new ArrayList<>();
		JSONArray list = o.getJSONArray("list");
		// The answer's one city id is copied onto every hour bean.
		int cityId = o.getJSONObject("city").getInt("id");
		// One bean per entry, in the answer's order; an empty list gives an empty result.
		for (int i = 0; i < list.length(); i++) {
			JSONObject entry = list.getJSONObject(i), main = entry.getJSONObject("main"), weather = weather(entry);
			WeatherHourBean bean = new WeatherHourBean();
			bean.setCity_id(cityId);
			bean.setDt(entry.getLong("dt"));
			bean.setDt_txt(entry.optString("dt_txt"));
			bean.setTemp(round(main, "temp"));
			bean.setTemp_min(round(main, "temp_min"));
			bean.setTemp_max(round(main, "temp_max"));
			bean.setPressure(main.getDouble("pressure"));
			bean.setSea_level(main.optDouble("sea_level", 0));
			bean.setGrnd_level(main.optDouble("grnd_level", 0));
			bean.setHumidity(main.getInt("humidity"));
			bean.setMain(weather.getString("main"));
			bean.setDescription(weather.getString("description"));
			bean.setIcon(weather.getString("icon"));
			bean.setSpeed(entry.getJSONObject("wind").getDouble("speed"));
			bean.setDeg(entry.getJSONObject("wind").optDouble("deg", 0));
			bean.setClouds(entry.getJSONObject("clouds").getInt("all"));
			hours.add(bean);
		}
		return hours;
	}

	private static ArrayList<WeatherDayBean> days(JSONObject o) throws JSONException {
		ArrayList<WeatherDayBean> days = new ArrayList<>();
		JSONArray list = o.getJSONArray("list");
		int cityId = o.getJSONObject("city").getInt("id");
		for (int i = 0; i < list.length(); i++) {
			// The daily temp is an object; only day, min and max are rounded, while night, eve and
			// morn stay doubles.
			JSONObject entry = list.getJSONObject(i), temp = entry.getJSONObject("temp"), weather = weather(entry);
			WeatherDayBean bean = new WeatherDayBean();
			bean.setCity_id(cityId);
			bean.setDt(entry.getLong("dt"));
			bean.setDay(round(temp, "day"));
			bean.setMin(round(temp, "min"));
			bean.setMax(round(temp, "max"));
			bean.setNight(temp.getDouble("night"));
			bean.setEve(temp.getDouble("eve"));
			bean.setMorn(temp.getDouble("morn"));
			bean.setPressure(entry.getDouble("pressure"));
			bean.setHumidity(entry.getDouble("humidity"));
			bean.setWeather_id(weather.getInt("id"));
			bean.setMain(weather.getString("main"));
			bean.setDescription(weather.getString("description"));
			bean.setIcon(weather.getString("icon"));
			// In daily entries, speed, deg, clouds and rain sit on the entry itself, not in nested
			// objects.
			bean.setSpeed(entry.getDouble("speed"));
			bean.setDeg(entry.optDouble("deg", 0));
			bean.setClouds(entry.optInt("clouds"));
			bean.setRain(entry.optDouble("rain", 0));
			days.add(bean);
		}
		return days;
	}

	private static JSONObject weather(JSONObject o) throws JSONException {
		// Only the first condition is used; an empty array throws, which makes the answer
		// unreadable.
		return o.getJSONArray("weather").getJSONObject(0);
	}

	private static int round(JSONObject o, String key) throws JSONException {
		// Math.round(double) returns a long, which is narrowed to int.
		return (int) Math.round(o.getDouble(key));
	}
}
