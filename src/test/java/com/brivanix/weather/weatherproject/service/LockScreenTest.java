/*
 * Tests the lock screen that BackService adds as a window when the screen turns off, using London
 * weather from WeatherServiceRule. setUp waits for current weather to be kept, then builds the
 * service from the intent that the request started. Each test sends screen-off broadcasts and
 * reads the newest window view. The tests check that it appears only once the prompt flag is set
 * and shows the time, the city, the temperatures in either unit and the fifth day. They also check
 * that a long enough horizontal drag hides it, that taps open the app, and that the skin button
 * cycles backgrounds and then opens the shop.
 */
package com.brivanix.weather.weatherproject.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.activity.MainAppActivity;
import com.brivanix.weather.weatherproject.activity.SkinShopActivity;
import com.brivanix.weather.weatherproject.bean.WeatherNewCurrently;
import com.brivanix.weather.weatherproject.bean.WeatherNewDay;
import com.mobile.weatherlite.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import app.today.DisplayUtils;
import app.today.SharedPrefsHelper;
import app.today.TimeUtils;
import app.today.WeatherDataManager;
import common.util.PrefsUtils;
import weatherstub.WeatherServiceRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weatherstub.WeatherServiceRule.await;

/** BackService's lock screen, fed by the forecast stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private static final int LONDON = 2643743;
    @Rule
    public WeatherServiceRule weather = new WeatherServiceRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private BackService service;

    @Before
    public void setUp() throws InterruptedException {
        PrefsUtils.setCityId(app, LONDON);
        WeatherDataManager.requestWeather(app, LONDON);
        // Waits on the kept current weather rather than on a broadcast.
        await(() -> WeatherDataManager.getInstance().getCurrently(app, LONDON) != null);
        // The weather request starts BackService. Building it from that exact intent runs it with
        // whatever extras the request gave.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackService.class.getName(), started.getComponent().getClassName());
        // Start flags 0 and start id 1, as for a first plain start.
        service = Robolectric.buildService(BackService.class, started).create().startCommand(0, 1).get();
    }

    /** The lock screen after screen off, or null. */
    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        return shown();
    }

    private View shown() {
        // Runs the screen-off receiver and any window change it posts before the window list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = Shadow.<ShadowWindowManagerImpl>extract(service.getSystemService(Context.WINDOW_SERVICE)).getViews();
        // The newest added window is the last in the list, and an empty list means nothing is
        // shown.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private String nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String celsius(double fahrenheit) {
        // The kept value is truncated to int before DisplayUtils.convertTemperature, so 52.7 is
        // converted as 52.
        return DisplayUtils.convertTemperature((int) fahrenheit) + "°C";
    }

    @Test
    public void screenOffShowsWeatherOnceAccepted() {
        // Without the prompt flag set, screen off adds no view.
        assertNull(screenOff());
        SharedPrefsHelper.setLockScreenPrompted(app, true);
        WeatherNewCurrently now = WeatherDataManager.getInstance().getCurrently(app, LONDON);
        // Index 4 is the fifth day, matching the tv_day_5 views.
        WeatherNewDay day = WeatherDataManager.getInstance().getDayList(app, LONDON).get(4);
        View view = screenOff();
        assertTrue(text(view, R.id.hhmm_time).matches("\\d\\d:\\d\\d"));
        assertEquals(TimeUtils.getWeekdayName() + ",", text(view, R.id.week_name));
        assertEquals(TimeUtils.formatMonth(System.currentTimeMillis()), text(view, R.id.month_name));
        assertEquals("London", text(view, R.id.lock_screen_city));
        assertEquals(celsius(now.getTemperature()), text(view, R.id.lock_screen_temp));
        assertEquals(celsius(now.getTemperatureMax()), text(view, R.id.lock_screen_max));
        assertEquals(now.getSummary(), text(view, R.id.lock_screen_summery));
        // Wind is kept as a string and shown multiplied by 1.609 with one decimal, so "10" shows
        // as "16.1 km/h".
        assertEquals(String.format("%.1f km/h", Float.parseFloat(now.getWindSpeed()) * 1.609f), text(view, R.id.lock_screen_wind));
        // Day times are kept in seconds and formatted as milliseconds.
        assertEquals(TimeUtils.formatDate(day.getTime() * 1000L), text(view, R.id.tv_day_5));
        assertEquals(celsius(day.getTemperatureMax()) + "/" + celsius(day.getTemperatureMin()), text(view, R.id.tv_day_temp_min_max_5));
        assertEquals(R.drawable.widget_rain, shadowOf(((ImageView) view.findViewById(R.id.iv_day_icon_5)).getDrawable()).getCreatedFromResId());

        // With the fahrenheit preference on, values are shown truncated and unconverted, so 52.7
        // shows as "52°F".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fahrenheit", true).apply();
        view = screenOff();
        assertEquals((int) now.getTemperature() + "°F", text(view, R.id.lock_screen_temp));
        assertEquals((int) day.getTemperatureMax() + "°F/" + (int) day.getTemperatureMin() + "°F", text(view, R.id.tv_day_temp_min_max_5));
        // With no current weather kept for the selected city, no view is added.
        PrefsUtils.setCityId(app, 2988507); // Paris: nothing kept yet
        assertNull(screenOff());
    }

    /**
     * Sends down, move and up 10 ms apart at height y, moving dx pixels to the right from x 50.
     */
    private static void drag(View view, float y, float dx) {
        View layout = view.findViewById(R.id.silding_finish_layout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50 + dx, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50 + dx, y, 0));
    }

    @Test
    public void swipeHidesItAndTapsOpenTheApp() {
        SharedPrefsHelper.setLockScreenPrompted(app, true);
        View view = screenOff();
        for (int id : new int[] {R.id.lock_screen_layout, R.id.day_layout}) {
            view.findViewById(id).performClick();
            assertEquals(MainAppActivity.class.getName(), nextActivity());
        }
        View days = view.findViewById(R.id.day_layout);
        // Adds the parent's top to the day row's own top, plus 5, so the touch lands inside the
        // day row.
        float y = ((View) days.getParent()).getTop() + days.getTop() + 5;
        drag(view, y, 60);
        // A 60-pixel drag leaves the view in place, while a 250-pixel drag removes it.
        assertSame(view, shown());
        drag(view, y, 250);
        assertNull(shown());
        // The hidden view's clock is released: no tick receiver is left and its time is not redrawn.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        ((TextView) view.findViewById(R.id.hhmm_time)).setText("");
        // After the text is cleared, ten seconds pass; any tick or timer still running would write
        // the time back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", text(view, R.id.hhmm_time));
    }

    private void assertSkin(int drawable, View view) {
        // Comparing the top-left pixel of the decoded resource with the shown bitmap identifies
        // which skin is set.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(0, 0),
                ((BitmapDrawable) ((ImageView) view.findViewById(R.id.bg)).getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void skinButtonAndShopSetTheBackground() {
        SharedPrefsHelper.setLockScreenPrompted(app, true);
        View view = screenOff();
        View button = view.findViewById(R.id.lock_screen_skin);
        assertSkin(R.drawable.lock_screen1, view);
        // Each click moves to the next skin: 1, then 2, then 3.
        button.performClick();
        assertSkin(R.drawable.lock_screen2, view);
        button.performClick();
        assertSkin(R.drawable.lock_screen3, view);
        // Two skin changes leave a stored count of 2.
        assertEquals(2, app.getSharedPreferences("lock_screen_bg", 0).getInt("bg_count", 0));
        // The first two clicks open nothing, and only the third opens the skin shop.
        assertNull(nextActivity());
        button.performClick();
        assertEquals(SkinShopActivity.class.getName(), nextActivity());

        assertEquals(View.VISIBLE, view.findViewById(R.id.red_circle).getVisibility());
        view.findViewById(R.id.shop_button).performClick();
        // The red dot stays until the shop button is pressed, and it stays gone on later screens.
        assertEquals(View.GONE, view.findViewById(R.id.red_circle).getVisibility());
        SkinShopActivity activity = Robolectric.buildActivity(SkinShopActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup skins = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The fifth child chooses the fifth skin, which the next screen-off view shows.
        skins.getChildAt(4).performClick();
        view = screenOff();
        assertSkin(R.drawable.lock_screen5, view);
        assertEquals(View.GONE, view.findViewById(R.id.red_circle).getVisibility());
    }
}
