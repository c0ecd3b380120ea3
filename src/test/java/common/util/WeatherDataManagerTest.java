/*
 * Robolectric tests that run WeatherDataManager.requestWeather and LocationUpdateService against
 * the in-process weather server that WeatherServiceRule starts. They check which broadcast comes
 * back (success, fail or cancel), what the manager then gives per city, and the preferences it
 * leaves. Each test starts one request and then waits for the next broadcast. Waiting drives the
 * main looper, so callbacks posted to it run before the assertions. The cases cover a plain
 * success, the Fahrenheit setting, a request from a location fix, an unreachable server, an
 * unreadable answer and a missing network.
 */
package common.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.service.LocationUpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import weatherstub.WeatherServiceRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataManagerTest {
    private static final int LONDON = 2643743, PARIS = 2988507;

    /**
     * Before each test the rule points the app's service URLs at a fresh server and starts
     * recording broadcasts; after the test it stops the server.
     */
    @Rule
    public WeatherServiceRule service = new WeatherServiceRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherDataManager manager = WeatherDataManager.getInstance();

    /**
     * Returns the first weather broadcast received after the call. awaitBroadcast fails with
     * "timed out" if none arrives within 10 s.
     */
    private Intent request(int cityId) throws InterruptedException {
        WeatherDataManager.requestWeather(app, cityId);
        return service.awaitBroadcast();
    }

    @Test
    public void requestWeatherKeepsTheCitysWeatherAndBroadcastsIt() throws Exception {
        Intent result = request(LONDON);
        assertEquals("weather_success_action", result.getAction());
        assertEquals(LONDON, result.getIntExtra("city_id", -1));
        WeatherCurrentBean current = manager.getCurrentWeather(app, LONDON);
        assertEquals("London", current.getName());
        // The server's current temperature equals the file's reading exactly. At t equal to now,
        // the day's swing term and the drift term both become zero.
        assertEquals(12, current.getTemp());
        assertEquals("81", current.getHumidity());
        assertEquals("light rain", current.getDescription());
        ArrayList<WeatherHourBean> hours = manager.getHourList(app, LONDON);
        // The server sends 40 three-hourly entries and 7 days, so these checks are only lower
        // bounds on what the manager keeps.
        assertTrue(hours.size() >= 8);
        assertEquals(81, hours.get(0).getHumidity());
        ArrayList<WeatherDayBean> days = manager.getDayList(app, LONDON);
        assertTrue(days.size() >= 6);
        // A delta of 0 requires the file's pressure exactly. The server formats pressure with no
        // decimals.
        assertEquals(1012, days.get(0).getPressure(), 0);
        // Min is taken at 03:00 local and max at 15:00, where the server's swing is -4 and +4 °C,
        // so min stays below max.
        assertTrue(days.get(0).getMin() < days.get(0).getMax());
        assertTrue(PrefsUtils.getLastRefreshTime(app) > 0);
        // Only London was requested, so the manager has nothing for Paris.
        assertNull(manager.getCurrentWeather(app, PARIS));
        assertTrue(manager.getDayList(app, PARIS).isEmpty());
    }

    @Test
    public void requestWeatherInFahrenheit() throws Exception {
        request(PARIS);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fahrenheit", true).commit();
        // The switch must be committed before the next read, because the getter checks the setting
        // when it is called.
        assertNull(manager.getCurrentWeather(app, PARIS)); // what is kept is in °C
        request(PARIS);
        // Paris's reading is 14.2 °C. In imperial units the server returns 14.2 × 9/5 + 32 = 57.56
        // °F, which rounds to 58.
        assertEquals(Math.round(14.2 * 9 / 5 + 32), manager.getCurrentWeather(app, PARIS).getTemp());
    }

    @Test
    public void noLocationProviderFails() throws Exception {
        // Disabling the GPS provider makes LocationRequester broadcast a fail action instead of
        // starting a request.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        new LocationRequester(app).request();
        assertEquals("weather_fail_action", service.awaitBroadcast().getAction());
    }

    @Test
    public void locatedFixMakesTheNearestCityCurrent() throws Exception {
        PrefsUtils.setLocating(app, true);
        Robolectric.buildService(LocationUpdateService.class, new Intent().putExtra("request", true)).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.1);
        fix.setLongitude(2.1);
        // The assertions expect that the server's nearest-city search, by squared latitude and
        // longitude difference, picks Paris for this fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertEquals(PARIS, service.awaitBroadcast().getIntExtra("city_id", -1));
        assertEquals(PARIS, PrefsUtils.getCityId(app));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("locating", true));
        assertEquals("Paris", manager.getCurrentWeather(app, PARIS).getName());
    }

    @Test
    public void stoppedServiceFails() throws Exception {
        // With nothing listening, the request cannot connect and ends in the fail broadcast.
        service.server.stop();
        assertEquals("weather_fail_action", request(LONDON).getAction());
    }

    @Test
    public void garbageAnswerFailsAndKeepsNothing() throws Exception {
        // Port 0 lets the system pick a free port. The declared length of 6 matches the 6 bytes of
        // "<html>".
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        garbage.start();
        // Only the base URL is redirected here, so the forecast URL still points at the rule's
        // server.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(WeatherDataManager.BASE_URL_KEY, "http://127.0.0.1:" + garbage.getAddress().getPort() + "/").commit();
        try {
            assertEquals("weather_fail_action", request(LONDON).getAction());
            assertNull(manager.getCurrentWeather(app, LONDON));
        } finally {
            garbage.stop(0);
        }
    }

    @Test
    public void noNetworkCancels() throws Exception {
        // A null active network gives a cancel broadcast rather than a fail, and nothing is
        // stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("weather_cancel_action", request(LONDON).getAction());
        assertNull(manager.getCurrentWeather(app, LONDON));
    }
}
