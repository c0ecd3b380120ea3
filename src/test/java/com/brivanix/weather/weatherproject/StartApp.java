/*
 * Runs the app in Robolectric against a local WeatherServer serving start-weather.txt, then starts
 * LocationUpdateService from the intent MainActivity sent and feeds it a GPS fix near Tokyo. It
 * waits until the city name appears, lets the screen run two more seconds, then stops the server.
 * texts walks the view tree and prints each visible row of the screen's column, then the screen is
 * captured into a PNG.
 */
package com.brivanix.weather.weatherproject;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.activity.MainActivity;
import com.brivanix.weather.weatherproject.service.LocationUpdateService;
import com.mobile.weatherlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

import common.util.AppUtils;
import common.util.WeatherDataManager;
import weatherstub.WeatherServer;
import weatherstub.WeatherServiceRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), which `mvn test` leaves out: the app in Robolectric as its host, the
 * weather stand-in on start-weather.txt, a location fix near Tokyo; it prints the texts on screen, a
 * line a row, and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-hdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        // Frames advance only as the clock is idled, so the endless animations cannot keep idle
        // busy.
        ShadowChoreographer.setPaused(true); // as in MainActivityTest
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the service read below is the one MainActivity starts.
        shadowOf(app).clearStartedServices();
        WeatherServer server = new WeatherServer();
        String data = new File(StartApp.class.getResource("start-weather.txt").toURI()).getPath();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(WeatherDataManager.BASE_URL_KEY, server.start(data)).commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built from the exact intent the activity sent, and then started, so the service is
        // listening before the fix arrives.
        Robolectric.buildService(LocationUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6);
        fix.setLongitude(139.8);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // A non-empty city name means the located answer has been shown.
        WeatherServiceRule.await(() -> ((TextView) main.findViewById(R.id.city_name)).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.stop();

        // The row column is the city name view's grandparent.
        ViewGroup column = (ViewGroup) main.findViewById(R.id.city_name).getParent().getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            String row = texts(column.getChildAt(i)).trim();
            if (!row.isEmpty()) {
                System.out.println(row);
            }
        }
        File png = new File("target/screen.png");
        AppUtils.saveBitmap(AppUtils.captureScreen(main), png.getPath());
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /** The texts shown in the view, a column's in brackets. */
    private static String texts(View view) {
        // Hidden views add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each text is followed by a space.
            return ((TextView) view).getText() + " ";
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        boolean column = view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.VERTICAL;
        // A vertical LinearLayout is bracketed: a column holding "Mon" and "12" gives "[Mon 12] ".
        return column && !texts.isEmpty() ? "[" + texts.trim() + "] " : texts;
    }
}
