package app.today;

import common.util.DateUtils;

/**
 * Times and dates as the today page and the lock screen show them, in the device's zone.
 */
public class TimeUtils {

    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis());
    }

    /** The calendar date, e.g. 2024-05-01: two times give the same text on the same date. */
    public static String formatDate(long ms) {
        return DateUtils.format("yyyy-MM-dd", ms);
    }

    public static String formatTime(long ms) {
        return DateUtils.formatTime(ms);
    }

    public static String formatRefreshTime(long ms) {
        return DateUtils.format("MM-dd HH:mm", ms);
    }

    public static String getWeekdayName() {
        return DateUtils.format("EEEE", System.currentTimeMillis());
    }

    public static String formatMonth(long ms) {
        return DateUtils.format("MMMM d", ms);
    }
}
