/*
 * Robolectric tests of MainActivity with WeatherServiceRule serving weather data from a file the
 * tests can rewrite. keep fetches and keeps a city's weather through WeatherDataManager and makes
 * the city current. fetched waits for the rule's next weather broadcast and idles so the screen
 * applies it, and readData and writeData change the served text between refreshes. The tests cover
 * locating, kept data offline, refresh outcomes and toasts, picks from the list screens, sharing,
 * downloads, the rating dialog, launch extras and yesterday's row.
 */
package com.brivanix.weather.weatherproject.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.service.LocationUpdateService;
import com.brivanix.weather.weatherproject.view.TempGraphView;
import com.mobile.weatherlite.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import common.util.DateUtils;
import common.util.PrefsUtils;
import common.util.WeatherDataManager;
import weatherstub.WeatherServiceRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, with the weather stand-in serving weatherstub/weather-data.txt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The ids that the served answers carry for these cities.
     */
    private static final int LONDON = 2643743, PARIS = 2988507;

    @Rule
    public WeatherServiceRule weather = new WeatherServiceRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Frames only as the clock moves: the screen's endless animations would keep idle() busy. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        shadowOf(app).clearStartedServices(); // BackService's start
    }

    @Test
    public void firstStartLocatesTheCityAndShowsItsWeather() throws Exception {
        // The activity starts LocationUpdateService, which is then built from that intent so it
        // can take the simulated fix.
        MainActivity main = launch();
        Robolectric.buildService(LocationUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.3);
        fix.setLongitude(0.1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The located request broadcasts the city id that the service named, and that city becomes
        // current.
        assertEquals(LONDON, fetched().getIntExtra("city_id", -1));
        WeatherCurrentBean now = WeatherDataManager.getInstance().getCurrentWeather(app, LONDON);
        ArrayList<WeatherHourBean> hours = WeatherDataManager.getInstance().getHourList(app, LONDON);
        ArrayList<WeatherDayBean> days = WeatherDataManager.getInstance().getDayList(app, LONDON);
        assertEquals("London", text(main, R.id.city_name));
        assertEquals("12", text(main, R.id.temp)); // 11.5 °C
        assertEquals("light rain", text(main, R.id.weather_today));
        // Both the min and the max come from the first day's bean.
        assertEquals(days.get(0).getMin() + "°C～" + days.get(0).getMax() + "°C", text(main, R.id.weather_min_max_temp));
        assertEquals("81%", text(main, R.id.humidity_text));
        assertEquals("1012.0Pa", text(main, R.id.pressure_text));
        assertEquals("10.0km", text(main, R.id.visibility_text));
        assertEquals("90%", text(main, R.id.tv_clouds_content));
        assertEquals("4.1 m/hour", text(main, R.id.tv_wind_content));
        assertEquals(DateUtils.formatTime(now.getSunrise() * 1000L), text(main, R.id.tv_sunrise_content));
        assertEquals(DateUtils.formatTime(now.getSunset() * 1000L), text(main, R.id.tv_sunset_content));
        // Index 4 is the fifth hour view.
        assertEquals(hours.get(4).getTemp() + "°C", text(main, R.id.tv_hour_temp_5));
        assertEquals("" + days.get(4).getMax(), text(main, R.id.tv_day_temp_max5));
        assertEquals("" + days.get(4).getMin(), text(main, R.id.tv_day_temp_min5));
        assertEquals(days.size(), ((TempGraphView) main.findViewById(R.id.chart_view)).getDayData().size());
        assertTrue(text(main, R.id.tv_refresh_time).startsWith("Updated "));
    }

    @Test
    public void storedCityShowsKeptWeatherAndAsksOnlyForWhatIsMissing() throws Exception {
        // London is kept fully; Paris gets only its days, and since located is false the current
        // city stays London.
        keep(LONDON);
        WeatherDataManager.getInstance().requestDailyByLocation(48.85, 2.35, app); // Paris: the days alone
        fetched();
        // Offline from here: London has every kind kept and raises no toast, while Paris lacks its
        // current and hourly answers, so its request is cancelled with a toast.
        noNetwork();
        MainActivity london = launch();
        assertEquals("London", text(london, R.id.city_name));
        assertEquals("81%", text(london, R.id.humidity_text));
        assertNull(ShadowToast.getLatestToast()); // a request would have been cancelled
        PrefsUtils.setCityId(app, PARIS);
        MainActivity paris = launch();
        // Paris's max is read from its kept daily list.
        int parisMax = WeatherDataManager.getInstance().getDayList(app, PARIS).get(0).getMax();
        assertEquals("" + parisMax, text(paris, R.id.tv_day_temp_max1));
        assertEquals("No network: refresh cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshShowsTheNewValuesAndTellsTheOutcomeOnce() throws Exception {
        keep(LONDON);
        MainActivity main = launch();
        // Humidity 81 becomes 55 in every served answer.
        writeData(readData().replace(",81,", ",55,"));
        main.findViewById(R.id.iv_refresh).performClick();
        refreshed();
        assertEquals("55%", text(main, R.id.humidity_text));
        // Exactly one toast per refresh: 1 here, 2 after the next.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Weather updated", ShadowToast.getTextOfLatestToast());

        writeData(readData().replace(",55,", ",40,"));
        swipeDown(main.findViewById(R.id.refreshLayout));
        refreshed();
        assertEquals("40%", text(main, R.id.humidity_text));
        assertEquals(2, ShadowToast.shownToastCount());

        // Unreadable data makes fetch send the failure broadcast, which shows the fail toast.
        writeData("garbage");
        main.findViewById(R.id.iv_refresh).performClick();
        refreshed();
        assertEquals("The weather could not be fetched", ShadowToast.getTextOfLatestToast());

        noNetwork();
        main.findViewById(R.id.iv_refresh).performClick();
        // The cancel broadcast is sent at once, without the server, so idling is enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("No network: refresh cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fahrenheitChosenInTheSettingsShowsOnReturn() throws Exception {
        keep(LONDON);
        MainActivity main = launch();
        leaveListScreen(main, R.id.weather_set_btn, SettingActivity.class, 0); // Fahrenheit, first
        // Fahrenheit changes the key, so the kept metric answers are not found and a new imperial
        // fetch follows.
        fetched();
        assertEquals("53", text(main, R.id.temp)); // 52.7 °F
        assertEquals("°F", text(main, R.id.tv_temp_icon));
        assertEquals("°F", text(main, R.id.tv_day_temp_min_icon_5));
        assertTrue(text(main, R.id.tv_hour_temp_1).endsWith("°F"));
    }

    @Test
    public void cityPickedInTheListShowsItsWeather() throws Exception {
        // Kept in this order so that London, kept last, is the current city.
        keep(PARIS);
        keep(LONDON);
        MainActivity main = launch();
        leaveListScreen(main, R.id.bt_add, CityListActivity.class, 1); // Paris, second in cities.csv
        // The kept Paris answers show at once; the new fetch follows.
        assertEquals("Paris", text(main, R.id.city_name)); // what was kept, before the answer
        assertEquals(PARIS, fetched().getIntExtra("city_id", -1));
        assertEquals("Paris", text(main, R.id.city_name));
        assertEquals("few clouds", text(main, R.id.weather_today));
        assertEquals("14", text(main, R.id.temp));
        // The background follows the weather condition.
        assertEquals(R.drawable.weather_02, shadowOf(((ImageView) main.findViewById(R.id.bgImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWritesTheScreenAndOffersIt() throws Exception {
        keep(LONDON);
        MainActivity main = launch();
        View share = main.findViewById(R.id.bt_share);
        share.performClick();
        // Disabled while the screenshot is written, and enabled again when it is done.
        assertFalse(share.isEnabled());
        WeatherServiceRule.await(share::isEnabled);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's inner intent carries the file's Uri as EXTRA_STREAM.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] file = Files.readAllBytes(new File(image.getPath()).toPath());
        Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The decoded PNG is as wide as the decor view; native graphics mode renders a real
        // bitmap.
        assertEquals(main.getWindow().getDecorView().getWidth(), png.getWidth());
        assertEquals("Screen saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendStartsTheDownloadFromTheSetAddress() throws Exception {
        String address = "http://localhost/recommended.apk";
        // Committed before launch, so the screen reads this address.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("recommend_url", address).commit();
        keep(LONDON);
        launch().findViewById(R.id.recommend).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(address), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }

    @Test
    public void backAsksForARatingOnce() throws Exception {
        keep(LONDON);
        MainActivity main = answerRating(R.id.tv_like); // no store app: the web page
        // With no store app, like opens the web page and back then finishes the screen.
        assertEquals("https", shadowOf(main).getNextStartedActivity().getData().getScheme());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A store activity with a VIEW, DEFAULT and market filter lets a market: intent resolve,
        // so like opens it and the screen stays open.
        ComponentName store = new ComponentName("store.app", "store.app.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        MainActivity again = answerRating(R.id.tv_like);
        assertEquals("market", shadowOf(again).getNextStartedActivity().getData().getScheme());
        assertFalse(again.isFinishing());

        assertTrue(answerRating(R.id.tv_dislike).isFinishing());
        // Dislike finishes the screen and turns the dialog off.
        assertFalse(PrefsUtils.shouldShowRateDialog(app));
    }

    @Test
    public void launchExtrasStartOnlyAnOpenService() throws Exception {
        keep(LONDON);
        // Both are exported; only the second requires a permission.
        ServiceInfo open = service("Open", null), guarded = service("Guarded", "some.permission");
        for (ServiceInfo info : new ServiceInfo[]{open, guarded}) {
            Intent launch = new Intent(app, MainActivity.class).putExtra("serviceName", info.name).putExtra("packagename", info.packageName);
            // Each launch names a service in its extras.
            Robolectric.buildActivity(MainActivity.class, launch).setup();
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(open.name, started.getComponent().getClassName());
        // Only the service without a permission was started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void yesterdaysKeptMinAndMaxShowADayLater() throws Exception {
        // A day-old "today_time" with its min and max makes the screen show them as yesterday.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("today_time", yesterday)
                .putString("today_min", "3°C").putString("today_max", "9°C").commit();
        keep(LONDON);
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.yesterday_layout).getVisibility());
        assertEquals("3°C", text(main, R.id.yesterday_temp_min));
        assertEquals("9°C", text(main, R.id.yesterday_temp_max));
        assertEquals(DateUtils.formatShortDate(yesterday), text(main, R.id.yesterday_tv_week_date));
    }

    private MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Fetches and keeps the city's weather, and makes it the current city. */
    private void keep(int cityId) throws Exception {
        WeatherDataManager.requestWeather(app, cityId);
        // Checking success here stops a test from going on without kept data.
        assertEquals("weather_success_action", fetched().getAction());
        // Set after the fetch because requestWeather never changes the current city.
        PrefsUtils.setCityId(app, cityId);
    }

    /** The next weather broadcast, once the screen has taken it. */
    private Intent fetched() throws Exception {
        // Blocks until the rule receives the next weather broadcast; idling then lets the
        // activity's receiver run.
        Intent broadcast = weather.awaitBroadcast();
        idle();
        return broadcast;
    }

    /** Lets the refresh's one-second delay pass, then waits for its outcome. */
    private void refreshed() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fetched();
    }

    /** Opens the list screen by the button, taps the row, leaves, and hands the result back. */
    private static void leaveListScreen(MainActivity main, int button, Class<? extends ListActivity> screen, int row) {
        main.findViewById(button).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ListActivity list = Robolectric.buildActivity(screen, open).setup().get();
        idle();
        // The row's view must already be laid out, hence the idle above.
        list.getListView().performItemClick(list.getListView().getChildAt(row), row, row);
        list.onBackPressed();
        // Hands the list screen's result code and intent back to main, as onActivityResult would
        // receive them.
        shadowOf(main).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Runs the screen for a few frames. */
    private static void idle() {
        // 100 ms of looper time; with frames paused, only a few frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen, goes back and gives the answer in the rating dialog. */
    private MainActivity answerRating(int answer) {
        // Forcing the flag makes back show the rating dialog.
        PrefsUtils.setShowRateDialog(app, true);
        MainActivity main = launch();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
        return main;
    }

    private void noNetwork() {
        // A null active network makes fetch send only the cancel broadcast, without starting a
        // thread.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private String readData() throws Exception {
        return new String(Files.readAllBytes(weather.dataFile.toPath()), StandardCharsets.UTF_8);
    }

    private void writeData(String data) throws Exception {
        // Overwrites the whole served file.
        Files.write(weather.dataFile.toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    private ServiceInfo service(String name, String permission) {
        ServiceInfo info = new ServiceInfo();
        info.packageName = app.getPackageName();
        info.name = "test." + name;
        info.exported = true;
        info.permission = permission;
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        return info;
    }

    /**
     * What a swipe down ends in: the layout calls its listener once its spinner has settled, an
     * animation that runs only as the screen is drawn, which the test host doesn't do.
     */
    private static void swipeDown(View layout) throws Exception {
        // Unlike a real swipe, the spinner is not switched on first; only the listener runs.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
