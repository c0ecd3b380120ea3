/*
 * Robolectric tests of MainAppActivity's today page, served by WeatherServiceRule's server from a
 * data file that tests rewrite to change the readings. A receiver on the application records the
 * loading indicator's visibility at each "weather_refresh_action" or "weather_fail_action"
 * broadcast; keepForecast and the stale-page test count those records. Helpers open the page and
 * wait for its loader to hide, read texts, fire the refresh listener directly and unwrap the
 * intents the page starts. tearDown resets the ad network's no-fill switch and reloads ads, so an
 * ad test's setting does not carry into the next test.
 */
package app.today;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.activity.DataExpandActivity;
import com.brivanix.weather.weatherproject.activity.MainAppActivity;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherNewCurrently;
import com.brivanix.weather.weatherproject.bean.WeatherNewDay;
import com.brivanix.weather.weatherproject.view.TempGraphView;
import com.mobile.weatherlite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adnetwork.NativeAdNetwork;
import common.util.PrefsUtils;
import weatherstub.WeatherServiceRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weatherstub.WeatherServiceRule.await;

/** The today page in MainAppActivity, fed by the weather stand-in's forecast answers. */
@RunWith(RobolectricTestRunner.class)
public class TodayPageTest {
    /**
     * Made the current city in setUp, before any page opens.
     */
    private static final int LONDON = 2643743;
    @Rule
    public WeatherServiceRule service = new WeatherServiceRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only in the stale-page test; elsewhere it stays null, so the receiver records -1.
     */
    private ActivityController<MainAppActivity> controller;
    /** The loading indicator's visibility at each request's end (-1 without a page). */
    private final List<Integer> requestEnds = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        PrefsUtils.setCityId(app, LONDON);
        // Registered on the application, so it also hears broadcasts while no page is open, as in
        // keepForecast.
        IntentFilter filter = new IntentFilter("weather_refresh_action");
        filter.addAction("weather_fail_action");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The view is read when the broadcast arrives, so the record shows whether the
                // indicator was still up as the request ended.
                requestEnds.add(controller == null ? -1 : controller.get().findViewById(R.id.loading).getVisibility());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        NativeAdNetwork.setNoFill(false);
        AdManager.getInstance(app).reloadAds();
    }

    /** Changes the readings that the stand-in answers from. */
    private void data(String from, String to) throws Exception {
        // Replaces every occurrence as plain text; when from is absent the file stays as it was,
        // and only the later assertions reveal it.
        String data = new String(Files.readAllBytes(service.dataFile.toPath()), StandardCharsets.UTF_8);
        Files.write(service.dataFile.toPath(), data.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private void keepForecast() throws Exception {
        // Fetched before any page opens, so the page starts from kept data.
        WeatherDataManager.requestWeather(app, LONDON);
        await(() -> requestEnds.size() == 1);
        // Cleared so later counts in the test start from zero.
        requestEnds.clear();
    }

    private MainAppActivity open() throws Exception {
        final MainAppActivity page = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        // The page is ready once its loading indicator is gone.
        await(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        return page;
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The int cast drops the fraction toward zero: 52.9 becomes 52 and -0.7 becomes 0.
     */
    private static String temperature(double fahrenheit) {
        return WeatherUtils.formatTemperature((int) fahrenheit, RuntimeEnvironment.getApplication(), 16, 15).toString();
    }

    private static void pull(MainAppActivity page) throws Exception {
        SwipeRefreshLayout layout = page.findViewById(R.id.refreshLayout);
        // The listener field is private, so reflection reaches it; the spinner is switched on
        // first, as after a real swipe, then the listener is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void showsTheCityWeatherInTheChosenUnit() throws Exception {
        // Humidity 81 becomes 53 and wind 4.1 becomes 12.0, which the page shows as 12.0 × 3.6 =
        // 43.2 km/h.
        data("81,1012,4.1", "53,1012,12.0");
        MainAppActivity page = open();
        WeatherNewCurrently now = WeatherDataManager.getInstance().getCurrently(app, LONDON);
        WeatherNewDay today = WeatherDataManager.getInstance().getDayList(app, LONDON).get(0);
        assertEquals("11°C", text(page, R.id.today_weather_temp));
        assertEquals(temperature(now.getApparentTemperature()), text(page, R.id.today_weather_feelslike));
        assertEquals("light rain", text(page, R.id.today_weather_states));
        assertEquals(temperature(today.getTemperatureMin()), text(page, R.id.today_weather_min));
        assertEquals(temperature(today.getTemperatureMax()), text(page, R.id.today_weather_max));
        assertEquals("53%", text(page, R.id.humidity_text));
        assertEquals("1012 hPa", text(page, R.id.pressure_text));
        assertEquals("10.0 km", text(page, R.id.visibility_text));
        assertEquals("43.2 km/h", text(page, R.id.wind_speed));
        assertEquals(TimeUtils.formatTime(now.getSunriseTime() * 1000), text(page, R.id.tv_sunrise_content));
        assertEquals(TimeUtils.formatTime(now.getSunsetTime() * 1000), text(page, R.id.tv_sunset_content));
        assertEquals("Updated " + TimeUtils.formatRefreshTime(now.getRefreshTime()), text(page, R.id.refresh_time));
        List<? extends WeatherDayBean> chart = ((TempGraphView) page.findViewById(R.id.dayChartView)).getDayData();
        // Seven days in the day chart, and the hour chart holds 48 entries.
        assertEquals(7, chart.size());
        assertEquals(text(page, R.id.today_weather_max), chart.get(0).getMax() + "°C");
        assertEquals(48, ((TempGraphView) page.findViewById(R.id.hourChartView)).getHourData().size());
        assertEquals("Wind Advisory Winds of 27 mph near London.", text(page, R.id.tv_alert_content));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_alert_content).getVisibility());

        // commit rather than apply, so the unit is stored before the next page opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fahrenheit", true).commit();
        PrefsUtils.setCityId(app, 2988507);
        // With this reading the page shows the visibility as "None", and no alert for this city.
        data("20,10000,801", "20,-1,801");
        MainAppActivity calm = open();
        assertEquals("57°F", text(calm, R.id.today_weather_temp));
        assertEquals("None", text(calm, R.id.visibility_text));
        assertEquals("5.8 mph", text(calm, R.id.wind_speed));
        assertEquals(View.GONE, calm.findViewById(R.id.tv_alert_content).getVisibility());
    }

    @Test
    public void pullToRefreshShowsTheNewValues() throws Exception {
        keepForecast();
        MainAppActivity page = open();
        assertEquals("11°C", text(page, R.id.today_weather_temp));
        assertEquals(View.GONE, page.findViewById(R.id.tv_alert_content).getVisibility());
        // The longitude in the match picks London's row: temperature 11.5 becomes 20.0 and wind
        // 4.1 becomes 12.0, after which the alert shows.
        data("-0.1257,11.5,81,1012,4.1", "-0.1257,20.0,81,1012,12.0");
        pull(page);
        final SwipeRefreshLayout layout = page.findViewById(R.id.refreshLayout);
        // The spinner goes off once the refresh outcome has arrived.
        await(() -> !layout.isRefreshing());
        assertEquals("20°C", text(page, R.id.today_weather_temp));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_alert_content).getVisibility());
        assertEquals(app.getString(R.string.refresh_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingRefreshShowsTheFailToastAndStopsTheSpinner() throws Exception {
        keepForecast();
        MainAppActivity page = open();
        // With the server stopped, the refresh's connection fails and the fail toast follows.
        service.server.stop();
        pull(page);
        final SwipeRefreshLayout layout = page.findViewById(R.id.refreshLayout);
        await(() -> !layout.isRefreshing());
        assertEquals(app.getString(R.string.refresh_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStalePageIsRefreshedOnceOnOpeningWithTheLoadingIndicator() throws Exception {
        keepForecast();
        SharedPrefsHelper.setGuideFlow(app, false);
        // Eleven minutes old, stored under "refresh_time_" + city id, which makes the page refresh
        // on opening.
        long stale = System.currentTimeMillis() - 11 * 60 * 1000;
        SharedPrefsHelper.prefs(app).edit().putLong("refresh_time_" + LONDON, stale).commit();
        controller = Robolectric.buildActivity(MainAppActivity.class);
        controller.setup();
        await(() -> requestEnds.size() == 1);
        // The indicator was visible when the request ended and is gone afterwards.
        assertEquals(View.VISIBLE, (int) requestEnds.get(0));
        assertEquals(View.GONE, controller.get().findViewById(R.id.loading).getVisibility());
        assertTrue(SharedPrefsHelper.getLastRefreshTime(app) > stale);
        // Made stale again before recreating; after the wait only one request end is recorded, so
        // recreation does not refresh a second time.
        SharedPrefsHelper.prefs(app).edit().putLong("refresh_time_" + LONDON, stale).commit();
        controller.recreate();
        // Real time for any background request to finish before idle delivers its broadcast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requestEnds.size());
    }

    @Test
    public void moreButtonsListThePageDataAndLinksOpenABrowserChooser() throws Exception {
        // Only the wind changes, from 4.1 to 12.0.
        data("1012,4.1", "1012,12.0");
        MainAppActivity page = open();
        page.findViewById(R.id.hour_more).performClick();
        // Style 1 lists the 48 hours; style 2 lists the 7 days.
        assertEquals(48, listed(shadowOf(page).getNextStartedActivity(), 1).getCount());
        page.findViewById(R.id.feature_more).performClick();
        ListView days = listed(shadowOf(page).getNextStartedActivity(), 2);
        WeatherNewDay today = WeatherDataManager.getInstance().getDayList(app, LONDON).get(0);
        assertEquals(7, days.getCount());
        // Each day row is the date, three spaces, min ~ max, three spaces and the description.
        assertEquals(TimeUtils.formatDate(today.getTime() * 1000) + "   " + temperature(today.getTemperatureMin()) + " ~ "
                + temperature(today.getTemperatureMax()) + "   light rain", days.getItemAtPosition(0));

        page.findViewById(R.id.tv_alert_content).performClick();
        // Both links start a chooser that wraps a VIEW intent.
        assertEquals("https://alerts.example.com/2643743", browsed(page).getDataString());
        assertTrue(page.openedBrowser);
        page.findViewById(R.id.data_source).performClick();
        assertEquals("https", browsed(page).getData().getScheme());
    }

    /** DataExpandActivity's list for the intent, passed through a Parcel as between processes. */
    private static ListView listed(Intent started, int style) {
        assertEquals(DataExpandActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(style, started.getIntExtra("style", 0));
        // The Intent goes through a Parcel, so its extras must survive marshalling as between
        // processes.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Without this loader the bean classes inside the extras could not be unmarshalled.
        copy.setExtrasClassLoader(DataExpandActivity.class.getClassLoader());
        DataExpandActivity list = Robolectric.buildActivity(DataExpandActivity.class, copy).setup().get();
        // The list is the first child of the activity's content view.
        return (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Intent browsed(MainAppActivity page) {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    @Test
    public void readyAdsFillBothSlotsAndSlotOneIsRevealedOnceInView() throws Exception {
        keepForecast();
        MainAppActivity page = open();
        ViewGroup slot1 = page.findViewById(R.id.adView);
        ViewGroup slot2 = page.findViewById(R.id.adViewffff);
        // Slot 2 is filled and shown at once; slot 1 holds its ad but keeps it GONE until it is
        // scrolled into view.
        assertEquals("Ad 2", ((TextView) slot2.getChildAt(0)).getText().toString());
        View ad = slot1.getChildAt(0);
        assertEquals("Ad 1", ((TextView) ad).getText().toString());
        assertEquals(View.GONE, ad.getVisibility());
        int[] at = new int[2];
        slot1.getLocationInWindow(at);
        // Puts the slot 100 px below the top of the scroll view's window, then a second of clock
        // time lets the page's visibility check run.
        page.findViewById(R.id.scrollview).scrollTo(0, at[1] - 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void withoutAdsBothSlotsShowTheRecommendView() throws Exception {
        // Switched before reloadAds so the manager holds no ads; tearDown switches it back.
        NativeAdNetwork.setNoFill(true);
        AdManager.getInstance(app).reloadAds();
        keepForecast();
        MainAppActivity page = open();
        TextView slot1 = (TextView) ((ViewGroup) page.findViewById(R.id.adView)).getChildAt(0);
        TextView slot2 = (TextView) ((ViewGroup) page.findViewById(R.id.adViewffff)).getChildAt(0);
        assertEquals(app.getString(R.string.recommend), slot1.getText().toString());
        assertEquals(app.getString(R.string.recommend), slot2.getText().toString());
        slot2.performClick();
        // Tapping the recommend view starts exactly one download request.
        assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void lockScreenNoticeAfterFiveSecondsDislikeForTheDateLikeForGood() throws Exception {
        keepForecast();
        // A secure keyguard means the device has a lock screen, which this notice needs.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // Frames wait for the clock, else the turning wind blades move it on at each idle.
        ShadowChoreographer.setPaused(true);
        open();
        // No dialog after 4 s; the helper then advances 5 s more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowDialog.getLatestDialog());
        Dialog notice = noticeAfterFiveSeconds();
        assertTrue(notice.isShowing());
        // Dislike dismisses the notice; reopening shows no new dialog, so the latest dialog is
        // still the same object.
        notice.findViewById(R.id.tv_dislike).performClick();
        assertFalse(notice.isShowing());
        open();
        assertSame(notice, noticeAfterFiveSeconds());

        // A dismiss time one day back lets a new notice appear.
        SharedPrefsHelper.setApplyDialogDismissTime(app, System.currentTimeMillis() - 24 * 3600 * 1000);
        open();
        Dialog next = noticeAfterFiveSeconds();
        assertNotSame(notice, next);
        // Like marks the lock screen as prompted; after that, reopening shows no new notice.
        next.findViewById(R.id.tv_like).performClick();
        assertTrue(SharedPrefsHelper.isLockScreenPrompted(app));
        open();
        assertSame(next, noticeAfterFiveSeconds());
    }

    @Test
    public void inTheGuideFlowWithoutALockScreenNoNoticeShowsAndItCountsAsPrompted() throws Exception {
        keepForecast();
        // The keyguard shadow is not secure here, so no notice appears and the page counts the
        // prompt as done and ends the guide flow.
        open();
        assertNull(noticeAfterFiveSeconds());
        assertTrue(SharedPrefsHelper.isLockScreenPrompted(app));
        assertFalse(SharedPrefsHelper.isGuideFlow(app));
    }

    private static Dialog noticeAfterFiveSeconds() {
        // Advances the main looper's clock by 5 s, running the tasks that fall due; an earlier
        // dialog is returned if no new one appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return ShadowDialog.getLatestDialog();
    }
}
