package app.today;

import android.content.Context;
import android.content.SharedPreferences;

import common.util.PrefsUtils;

/**
 * The today page's own state, in the "today" preferences (the settings stay in PrefsUtils).
 */
public class SharedPrefsHelper {

    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("today", Context.MODE_PRIVATE);
    }

    /** True until the first lock-screen check of the first page has run. */
    public static boolean isGuideFlow(Context ctx) {
        return prefs(ctx).getBoolean("guide_flow", true);
    }

    public static void setGuideFlow(Context ctx, boolean guideFlow) {
        prefs(ctx).edit().putBoolean("guide_flow", guideFlow).apply();
    }

    public static boolean isLockScreenPrompted(Context ctx) {
        return prefs(ctx).getBoolean("lock_screen_prompted", false);
    }

    public static void setLockScreenPrompted(Context ctx, boolean prompted) {
        prefs(ctx).edit().putBoolean("lock_screen_prompted", prompted).apply();
    }

    public static long getApplyDialogDismissTime(Context ctx) {
        return prefs(ctx).getLong("apply_dialog_dismiss_time", 0);
    }

    public static void setApplyDialogDismissTime(Context ctx, long time) {
        prefs(ctx).edit().putLong("apply_dialog_dismiss_time", time).apply();
    }

    /** When the user agreed to the terms; 0 while no agreement is recorded. */
    public static long getAgreeTime(Context ctx) {
        return prefs(ctx).getLong("agree_time", 0);
    }

    /** When the current city's forecast last arrived, in milliseconds. */
    public static long getLastRefreshTime(Context ctx) {
        return prefs(ctx).getLong("refresh_time_" + PrefsUtils.getCityId(ctx), 0);
    }

    public static String getLastUpdateTime(Context ctx) {
        return TimeUtils.formatRefreshTime(getLastRefreshTime(ctx));
    }

    /** Set when the page is opened; the page clears it when it starts its one automatic refresh. */
    public static boolean isAutoRefreshPending(Context ctx) {
        return prefs(ctx).getBoolean("auto_refresh_pending", false);
    }

    public static void setAutoRefreshPending(Context ctx, boolean pending) {
        prefs(ctx).edit().putBoolean("auto_refresh_pending", pending).apply();
    }
}
