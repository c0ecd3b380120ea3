package app.today;

public class DisplayUtils {

    /** Degrees Fahrenheit to whole degrees Celsius, rounded. */
    public static int convertTemperature(int fahrenheit) {
        return Math.round((fahrenheit - 32) * 5 / 9f);
    }
}
