/*
 * A static facade in which each method logs its own name and the spot string, then forwards the
 * call to the matching AdManager method. No state is kept here, and results from AdManager are
 * returned unchanged. The spot string is the key that selects which ad placement AdManager acts
 * on.
 */
package com.telvozo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import common.util.AdListener;
import common.util.AdManager;
import common.util.Logger;

public class Plugins {
    public static View adBanner(String spot){
        Logger.log("adBanner", "Plugins " + spot);
        return AdManager.getBannerView(spot);
    }

    public static void adDelete(String spot){
        Logger.log("adDelete", "Plugins " + spot);
        AdManager.deleteAd(spot);
    }

    public static View adNative(String spot){
        Logger.log("adNative", "Plugins " + spot);
        return AdManager.getNativeView(spot);
    }

    /**
     * Only the spot is logged; the slot goes to AdManager without being logged.
     */
    public static void adNgs(String spot, int slot){
        Logger.log("adNgs", "Plugins " + spot);
        AdManager.showNgsAd(spot, slot);
    }

    public static void initBannerAd(String spot){
        Logger.log("initBannerAd", "Plugins " + spot);
        AdManager.initBanner(spot);
    }

    public static void initNativeAd(String spot){
        Logger.log("initNativeAd", "Plugins " + spot);
        AdManager.initNative(spot);
    }

    public static void initNgsAd(String spot){
        Logger.log("initNgsAd", "Plugins " + spot);
        AdManager.initNgs(spot);
    }

    public static void loadNewBannerAd(String spot){
        Logger.log("loadNewBannerAd", "Plugins " + spot);
        AdManager.loadNewBanner(spot);
    }

    /**
     * The x and y values are forwarded to AdManager without being logged.
     */
    public static void loadNewNativeAd(String spot, int x, int y){
        Logger.log("loadNewNativeAd", "Plugins " + spot);
        AdManager.loadNewNative(spot, x, y);
    }

    public static void loadNewNgsAd(String spot){
        Logger.log("loadNewNgsAd", "Plugins " + spot);
        AdManager.loadNewNgs(spot);
    }

    /**
     * Returns AdManager's result for this spot as is.
     */
    public static boolean onBackPressed(String spot){
        Logger.log("onBackPressed", "Plugins " + spot);
        return AdManager.onBackPressed(spot);
    }

    public static void onDestroy(String spot){
        Logger.log("onDestroy", "Plugins " + spot);
        AdManager.onDestroy(spot);
    }

    /**
     * The overload is chosen by the argument's static type, so a value typed as Activity uses this
     * version and one typed as Context uses the next.
     */
    public static void onEnter(String spot, Activity activity){
        Logger.log("onEnter", "Plugins " + spot);
        AdManager.onEnter(activity, spot);
    }

    public static void onEnter(String spot, Context context){
        Logger.log("onEnter", "Plugins " + spot);
        AdManager.onEnter(context, spot);
    }

    public static void onPause(String spot, Context context){
        Logger.log("onPause", "Plugins " + spot);
        AdManager.onPause(context, spot);
    }

    public static void onResume(String spot, Context context){
        Logger.log("onResume", "Plugins " + spot);
        AdManager.onResume(context, spot);
    }

    /**
     * The listener is set once on AdManager for all spots, so the log line carries no spot.
     */
    public static void setPluginAdListener(AdListener listener){
        Logger.log("setPluginAdListener", "Plugins ");
        AdManager.setAdListener(listener);
    }
}
