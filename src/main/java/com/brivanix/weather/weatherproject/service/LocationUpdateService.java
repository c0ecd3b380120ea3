/*
 * A started, unbound service that triggers one LocationRequester request each time its start
 * intent carries a true "request" extra.
 */
package com.brivanix.weather.weatherproject.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import common.util.LocationRequester;

public class LocationUpdateService extends Service {
    private final String tag = getClass().getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(tag, "onStartCommand");
        // The system redelivers a null intent when it recreates a sticky service, so no request is
        // made then.
        if(intent != null) {
            boolean requestLocation = intent.getBooleanExtra("request", false);
            if(requestLocation) {
                new LocationRequester(LocationUpdateService.this).request();
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
