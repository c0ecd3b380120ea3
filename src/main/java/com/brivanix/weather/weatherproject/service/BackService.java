package com.brivanix.weather.weatherproject.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import com.brivanix.weather.weatherproject.view.LockScreenView;

import app.today.SharedPrefsHelper;
import app.today.WeatherDataManager;
import common.util.PrefsUtils;

/**
 * Runs from the app's start. When the screen turns off, and once the user accepted the lock
 * screen, it shows a LockScreenView over the lock screen until the view is swiped away.
 */
public class BackService extends Service {
    private LockScreenView mLockScreenView;

    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SharedPrefsHelper.isLockScreenPrompted(BackService.this)) {
                // A view still shown from the last time gives way to one with fresh data.
                hideLockScreen();
                // The view reads the current city's kept forecast: a city picked since has none yet.
                if (WeatherDataManager.getInstance().getCurrently(BackService.this, PrefsUtils.getCityId(BackService.this)) == null) return;
                mLockScreenView = new LockScreenView(BackService.this);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
                getWindowManager().addView(mLockScreenView, params);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenOffReceiver);
        hideLockScreen();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Removes the lock screen view, if one is shown. */
    public void hideLockScreen() {
        if (mLockScreenView != null) {
            getWindowManager().removeView(mLockScreenView);
            mLockScreenView = null;
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }
}
