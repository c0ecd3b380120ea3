package com.brivanix.weather.weatherproject;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivanix.weather.weatherproject.service.BackService;

/**
 * The app's Application (named in the manifest): keeps the application context for code that
 * has none at hand, and starts BackService, which shows the lock screen.
 */
public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        startService(new Intent(this, BackService.class));
    }
}
