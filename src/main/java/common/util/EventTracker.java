package common.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's one event log. The analytics service behind it is an outside service that is not
 * rebuilt: each event is written to the Android log under the tag "EventTracker".
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static EventTracker instance;

    /** The context is what the analytics service would be started with; the log needs none. */
    public static synchronized EventTracker getInstance(Context ctx) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public void sendEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public void logEvent(String category, String action) {
        sendEvent(category, action);
    }

    public void logEventWithLabel(String category, String action, String label) {
        sendEvent(category, action, label);
    }
}
