/*
 * Writes a debug-level message to the Android log under the tag given.
 */
package common.util;

import android.util.Log;

public class Logger {

    public static void log(String message, String tag) {
        Log.d(tag, message);
    }
}
