package com.brivanix.weather.weatherproject.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.mobile.weatherlite.R;

/**
 * Downloads the recommended app in the background through the platform's DownloadManager, from
 * the address in the setting "recommend_url" (default: the string recommend_url).
 */
public class AsyncDownloadService {

    public static void start(Context ctx) {
        String url = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString("recommend_url", ctx.getString(R.string.recommend_url));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(ctx.getString(R.string.recommend));
        ((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
