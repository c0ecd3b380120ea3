/*
 * Drives ForecastFragment inside ForecastHostActivity against the weather service run by
 * WeatherServiceRule. Before the host is created, each test selects London and waits for its
 * forecast to be fetched and broadcast. The rows on screen can then be checked against what
 * WeatherDataManager keeps. The tests cover the hourly list and its chart, switching to daily rows
 * through the style popup and back through setForecastStyle, and a pull to refresh that reads
 * altered service data.
 */
package com.brivanix.weather.weatherproject.fragment;

import android.app.Application;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.view.TempGraphView;
import com.mobile.weatherlite.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import common.util.PrefsUtils;
import common.util.WeatherDataManager;
import weatherstub.WeatherServiceRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForecastFragmentTest {
    private static final int LONDON = 2643743;

    @Rule
    public WeatherServiceRule service = new WeatherServiceRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private ForecastHostActivity host;

    @Before
    public void setUp() throws Exception {
        PrefsUtils.setCityId(app, LONDON);
        WeatherDataManager.requestWeather(app, LONDON);
        // The host is set up only after this broadcast, so the data is already kept when the
        // fragment is created. The host's receiver, registered in onCreate, does not see this
        // first broadcast.
        service.awaitBroadcast();
        host = Robolectric.setupActivity(ForecastHostActivity.class);
    }

    /** The rows' temperature texts, in order, as the page's own measure and layout place them. */
    private ArrayList<String> rows() {
        // Lets posted work and layout run before the children are read. Only the laid-out child
        // views are collected, not every adapter item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerView);
        ArrayList<String> temps = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            temps.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_forecast_temp)).getText().toString());
        }
        return temps;
    }

    @Test
    public void hourlyListAndChartShowEveryKeptHour() {
        ArrayList<WeatherHourBean> hours = WeatherDataManager.getInstance().getHourList(app, LONDON);
        ArrayList<String> rows = rows();
        assertEquals(hours.size(), rows.size());
        for (int i = 0; i < hours.size(); i++) {
            // Hourly rows show the whole temperature followed by "°C", for example 12 becomes
            // "12°C".
            assertEquals(hours.get(i).getTemp() + "°C", rows.get(i));
        }
        ArrayList<? extends WeatherHourBean> chart = ((TempGraphView) host.findViewById(R.id.chart_view)).getHourData();
        assertEquals(hours.size(), chart.size());
        // Spot-checks one chart point, which needs at least four kept hours.
        assertEquals(hours.get(3).getTemp(), chart.get(3).getTemp());
    }

    @Test
    public void extendedFromThePopupShowsDaysAndSetForecastStyleBringsHoursBack() {
        // The click opens the style popup, and checking its extended button is the user's choice
        // of daily rows.
        host.findViewById(R.id.forecast_style_btn).performClick();
        ((RadioButton) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.extended_radiobtn)).setChecked(true);

        ArrayList<WeatherDayBean> days = WeatherDataManager.getInstance().getDayList(app, LONDON);
        assertEquals("Extended", ((TextView) host.findViewById(R.id.forecast_style_text)).getText().toString());
        ArrayList<String> rows = rows();
        assertEquals(days.size(), rows.size());
        // Daily rows read max then min, for example max 14 and min 8 give "14°C/8°C".
        assertEquals(days.get(0).getMax() + "°C/" + days.get(0).getMin() + "°C", rows.get(0));
        // Making a choice also closes the popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        host.fragment.setForecastStyle(ForecastFragment.ForecastStyle.HOUR);
        assertEquals("Hourly", ((TextView) host.findViewById(R.id.forecast_style_text)).getText().toString());
        assertEquals(WeatherDataManager.getInstance().getHourList(app, LONDON).size(), rows().size());
    }

    @Test
    public void pullToRefreshFetchesNewValuesAndEndsWithTheSuccessToast() throws Exception {
        // Rewrites the service data so London's last value goes from 11.5 to 31.5. The next fetch
        // therefore returns hotter hours than setUp saw.
        Files.write(service.dataFile.toPath(), new String(Files.readAllBytes(service.dataFile.toPath()), "UTF-8")
                .replace("London,GB,51.5085,-0.1257,11.5", "London,GB,51.5085,-0.1257,31.5").getBytes("UTF-8"));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) host.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        // setRefreshing does not call the listener, so the private listener is taken by reflection
        // and called the way a swipe would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // Ends once the refresh indicator is off, which follows the result broadcast reaching the
        // host.
        WeatherServiceRule.await(() -> !refresh.isRefreshing());

        assertEquals("Weather updated", ShadowToast.getTextOfLatestToast());
        int hot = WeatherDataManager.getInstance().getHourList(app, LONDON).get(0).getTemp();
        assertEquals(hot + "°C", rows().get(0));
        // Only the rewritten data can push the first hour above 25.
        assertEquals(true, hot > 25);
    }
}
