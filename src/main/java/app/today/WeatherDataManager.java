package app.today;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;
import com.brivanix.weather.weatherproject.bean.WeatherNewCurrently;
import com.brivanix.weather.weatherproject.bean.WeatherNewDay;
import com.brivanix.weather.weatherproject.bean.WeatherNewHour;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import common.util.CityDbUtils;
import common.util.EventTracker;

/**
 * The forecast service's weather (°F) for the cities' coordinates, kept per city in the "today"
 * preferences so that it is there after a restart.
 */
public class WeatherDataManager {

    /**
     * The default preferences key of the forecast service's address, up to the coordinates (with
     * the account's key in it where the service asks for one).
     */
    public static final String FORECAST_URL_KEY = "forecast_base_url";
    private static final String DEFAULT_FORECAST_URL = "https://api.darksky.net/forecast/";

    private static final WeatherDataManager instance = new WeatherDataManager();
    /** The city whose page is in front: only its page acts on a request's result. */
    private int currentIndex = -1;
    private volatile boolean manualRefresh;

    public static WeatherDataManager getInstance() {
        return instance;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /** Marks the next request as asked for by the user (noted in the event log with its result). */
    public void setManualRefresh(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
    }

    /**
     * Fetches the city's forecast on a background thread, keeps it with its refresh time, then
     * broadcasts weather_refresh_action, or weather_fail_action where the city, the service or its
     * answer fails (both with extra city_id).
     */
    public static void requestWeather(Context ctx, final int cityId) {
        final Context context = ctx.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                String action = "weather_fail_action";
                try {
                    SearchCityBean city = CityDbUtils.getCity(context, cityId);
                    String body = common.util.WeatherDataManager.get(PreferenceManager.getDefaultSharedPreferences(context)
                            .getString(FORECAST_URL_KEY, DEFAULT_FORECAST_URL) + city.getLat() + "," + city.getLon());
                    new WeatherNewCurrently(new JSONObject(body), null, 0);
                    long now = System.currentTimeMillis();
                    SharedPrefsHelper.prefs(context).edit().putString("forecast_" + cityId, body)
                            .putLong("refresh_time_" + cityId, now).apply();
                    action = "weather_refresh_action";
                } catch (Exception e) {
                    Log.w("WeatherDataManager", "forecast of city " + cityId + " failed", e);
                }
                if (instance.manualRefresh) {
                    instance.manualRefresh = false;
                    EventTracker.getInstance(context).logEventWithLabel("todayFragment", "manual refresh", action);
                }
                context.sendBroadcast(new Intent(action).putExtra("city_id", cityId));
            }
        }.start();
    }

    /** The kept answer of the city, or null where none is kept. */
    private static JSONObject forecast(Context ctx, int cityId) {
        String body = SharedPrefsHelper.prefs(ctx).getString("forecast_" + cityId, null);
        try {
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    public WeatherNewCurrently getCurrently(Context ctx, int cityId) {
        JSONObject forecast = forecast(ctx, cityId);
        SearchCityBean city = CityDbUtils.getCity(ctx, cityId);
        try {
            return forecast == null ? null : new WeatherNewCurrently(forecast, city == null ? null : city.getName(),
                    SharedPrefsHelper.prefs(ctx).getLong("refresh_time_" + cityId, 0));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The kept days of the city, empty where none are kept; min and max in the chosen unit, for the
     * views made for WeatherDayBean.
     */
    public ArrayList<WeatherNewDay> getDayList(Context ctx, int cityId) {
        ArrayList<WeatherNewDay> days = new ArrayList<>();
        JSONArray data = data(ctx, cityId, "daily");
        try {
            for (int i = 0; i < data.length(); i++) {
                WeatherNewDay day = new WeatherNewDay(data.getJSONObject(i));
                day.setMin(WeatherUtils.degrees(ctx, day.getMin()));
                day.setMax(WeatherUtils.degrees(ctx, day.getMax()));
                days.add(day);
            }
        } catch (JSONException e) {
            days.clear();
        }
        return days;
    }

    /** The kept hours of the city, empty where none are kept; temp in the chosen unit. */
    public ArrayList<WeatherNewHour> getHourList(Context ctx, int cityId) {
        ArrayList<WeatherNewHour> hours = new ArrayList<>();
        JSONArray data = data(ctx, cityId, "hourly");
        try {
            for (int i = 0; i < data.length(); i++) {
                WeatherNewHour hour = new WeatherNewHour(data.getJSONObject(i));
                hour.setTemp(WeatherUtils.degrees(ctx, hour.getTemp()));
                hours.add(hour);
            }
        } catch (JSONException e) {
            hours.clear();
        }
        return hours;
    }

    private static JSONArray data(Context ctx, int cityId, String block) {
        JSONObject forecast = forecast(ctx, cityId);
        JSONObject part = forecast == null ? null : forecast.optJSONObject(block);
        JSONArray data = part == null ? null : part.optJSONArray("data");
        return data == null ? new JSONArray() : data;
    }
}
