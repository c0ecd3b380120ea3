package common.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them, in the device's time zone.
 */
public class DateUtils {

    /** "HH:mm" of a time in milliseconds. */
    public static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    /** "MM/dd" of a time in milliseconds. */
    public static String formatShortDate(long millis) {
        return format("MM/dd", millis);
    }

    /** "MM/dd HH:mm" of a time in milliseconds. */
    public static String formatRefreshTime(long millis) {
        return format("MM/dd HH:mm", millis);
    }

    /** The weekday of a time in seconds in the device's language, abbreviated unless full. */
    public static String formatWeekDay(long seconds, Context ctx, boolean full) {
        return android.text.format.DateUtils.formatDateTime(ctx, seconds * 1000L,
                android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
                        | (full ? 0 : android.text.format.DateUtils.FORMAT_ABBREV_WEEKDAY));
    }

    /** Whether the date falls on the day before today. */
    public static boolean isYesterday(Date date) {
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(date);
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        Calendar today = Calendar.getInstance();
        return nextDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && nextDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /** A time in milliseconds in the pattern of SimpleDateFormat, in the device's language. */
    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
