package com.brivanix.weather.weatherproject;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (named in the manifest): keeps the application context for code that
 * has none at hand.
 */
public class MyApplication extends Application {
    public static Context context;
    /** Turns on the debug-only branches; off in the shipped app. */
    public static boolean debugMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
