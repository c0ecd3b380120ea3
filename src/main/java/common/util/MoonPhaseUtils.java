package common.util;

import java.util.Calendar;

/**
 * The moon's phase at a date, from a known new moon and the mean length of the lunar month.
 */
public class MoonPhaseUtils {
    private static final double LUNAR_MONTH_DAYS = 29.530588853;
    /** The new moon of 2000-01-06 18:14 UTC. */
    private static final long NEW_MOON_MILLIS = 947182440000L;

    /** The share of the lunar month gone since the last new moon: 0 new, 0.5 full, below 1. */
    public static double getMoonPhase(Calendar calendar) {
        double months = (calendar.getTimeInMillis() - NEW_MOON_MILLIS) / 86400000.0 / LUNAR_MONTH_DAYS;
        return months - Math.floor(months);
    }
}
