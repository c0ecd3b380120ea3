package app.today;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import common.util.AppUtils;
import common.util.PrefsUtils;

/**
 * Shows the forecast service's values (°F, hPa, miles, mph) in the unit system chosen in the
 * settings: imperial with Fahrenheit, else metric. Sizes are in dp: the number big, the unit small.
 */
public class WeatherUtils {

    /** The service's icon names and the weather_icon_ drawables that show them. */
    private static final String[] ICONS = {"clear-day", "01d", "clear-night", "01n", "partly-cloudy-day", "02d",
            "partly-cloudy-night", "02n", "cloudy", "04d", "wind", "03d", "rain", "10d", "sleet", "09d",
            "snow", "13d", "hail", "09n", "thunderstorm", "11d", "fog", "50d"};

    /** Whether the device has a secure lock screen (PIN, pattern or password) set. */
    public static boolean isLockScreenSet(Context ctx) {
        return ((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    public static SpannableString formatTemperature(int fahrenheit, Context ctx, int bigSize, int smallSize) {
        return sized(String.valueOf(degrees(ctx, fahrenheit)), AppUtils.getTempUnit(ctx), bigSize, smallSize);
    }

    /** Whole degrees of a °F value in the chosen unit. */
    static int degrees(Context ctx, int fahrenheit) {
        return PrefsUtils.isFahrenheit(ctx) ? fahrenheit : DisplayUtils.convertTemperature(fahrenheit);
    }

    public static SpannableString formatPressure(Context ctx, float hPa, int bigSize, int smallSize) {
        return sized(String.valueOf(Math.round(hPa)), " hPa", bigSize, smallSize);
    }

    public static SpannableString formatVisibility(Context ctx, float miles, int bigSize, int smallSize) {
        boolean f = PrefsUtils.isFahrenheit(ctx);
        return sized(String.format("%.1f", f ? miles : miles * 1.609f), f ? " mi" : " km", bigSize, smallSize);
    }

    public static SpannableString formatWindSpeed(Context ctx, float mph, int bigSize, int smallSize) {
        boolean f = PrefsUtils.isFahrenheit(ctx);
        return sized(String.format("%.1f", f ? mph : mph * 1.609f), f ? " mph" : " km/h", bigSize, smallSize);
    }

    private static SpannableString sized(String value, String unit, int bigSize, int smallSize) {
        SpannableString text = new SpannableString(value + unit);
        text.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, value.length(), 0);
        text.setSpan(new AbsoluteSizeSpan(smallSize, true), value.length(), text.length(), 0);
        return text;
    }

    /** The placeholder picture of a service icon name; clear-day's for a name it does not know. */
    public static Bitmap getWeatherBitmap(Context ctx, String icon) {
        String code = "01d";
        for (int i = 0; i < ICONS.length; i += 2) {
            if (ICONS[i].equals(icon)) code = ICONS[i + 1];
        }
        int id = ctx.getResources().getIdentifier("weather_icon_" + code, "drawable", ctx.getPackageName());
        return BitmapFactory.decodeResource(ctx.getResources(), id);
    }
}
