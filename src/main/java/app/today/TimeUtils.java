package app.today;

import common.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times and dates as the today page and the lock screen show them, in the device's zone.
 */
public class TimeUtils {

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis());
    }

    /** The calendar date, e.g. 2024-05-01: two times give the same text on the same date. */
    public static String formatDate(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    public static String formatTime(long ms) {
        return DateUtils.formatTime(ms);
    }

    public static String formatRefreshTime(long ms) {
        return format("MM-dd HH:mm", ms);
    }

    public static String getWeekdayName() {
        return format("EEEE", System.currentTimeMillis());
    }

    public static String formatMonth(long ms) {
        return format("MMMM d", ms);
    }
}
