package weatherstub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import common.util.WeatherDataManager;

import static app.today.WeatherDataManager.FORECAST_URL_KEY;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For Robolectric tests: copies the test data file to {@link #dataFile} (a test may rewrite it),
 * serves it by the weather stand-in in-process, points the app's two service settings at it,
 * records the weather broadcasts, and stops the stand-in afterwards.
 */
public class WeatherServiceRule extends ExternalResource {
    public File dataFile;
    public WeatherServer server = new WeatherServer();
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Throwable {
        dataFile = File.createTempFile("weather-data", ".txt");
        try (InputStream in = getClass().getResourceAsStream("weather-data.txt")) {
            Files.copy(in, dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Context app = RuntimeEnvironment.getApplication();
        String base = server.start(dataFile.getPath());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(WeatherDataManager.BASE_URL_KEY, base)
                .putString(FORECAST_URL_KEY, base + "forecast/").commit();
        IntentFilter filter = new IntentFilter("weather_success_action");
        filter.addAction("weather_fail_action");
        filter.addAction("weather_cancel_action");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @Override
    protected void after() {
        server.stop();
        dataFile.delete();
    }

    /** Runs the main looper and its clock (frames too) until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next weather broadcast (success, fail or cancel) received. */
    public Intent awaitBroadcast() throws InterruptedException {
        await(() -> !broadcasts.isEmpty());
        return broadcasts.remove(0);
    }
}
