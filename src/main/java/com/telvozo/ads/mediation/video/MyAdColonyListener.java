/*
 * Handles AdColony callbacks. It keeps AdColonyManager.adReady in step with ad availability, logs
 * the outcome of each ad attempt and pays V4VC rewards. adReady becomes true only when
 * availability turns on; it is cleared on start, on finish and when availability turns off.
 */
package com.telvozo.ads.mediation.video;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import common.util.AdColonyManager;
import common.util.AdManager;
import common.util.Logger;
import common.util.VideoCallbacks;

public class MyAdColonyListener implements AdColonyAdAvailabilityListener, AdColonyAdListener, AdColonyV4VCListener {

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        if (ad != null) {
            if (ad.noFill())
                Logger.log("AC: Load Error = noFill", "VideoAD");
            if (ad.shown()) {
                Logger.log("AC: Close:Play Finished", "VideoAD");
            }
            if (ad.skipped()) {
                Logger.log("AC: Close:Play Skipped", "VideoAD");
            }
            if (ad.canceled()) {
                Logger.log("AC: Close:Play Canceled", "VideoAD");
            }
        }
        // Cleared even when ad is null, so any finished attempt marks the ad as not ready.
        AdColonyManager.getInstance().adReady = false;
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone) {
        if (available) {
            Logger.log("AC: Load Success!", "VideoAD");
            AdColonyManager.getInstance().adReady = true;
        } else {
            AdColonyManager.getInstance().adReady = false;

        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        AdColonyManager.getInstance().adReady = false;
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        // A reward is paid only on success with a listener set and AdManager.rewardPending true.
        // The pending flag is cleared and the close callback fires in every case, so a failed
        // reward still ends the video flow.
        if (reward != null && reward.success()) {
            if (AdColonyManager.getInstance().rewardListener != null && AdManager.rewardPending) {
                AdColonyManager.getInstance().rewardListener.reward(AdColonyManager.getInstance().rewardItem);
            }
        }
        AdManager.rewardPending = false;
        VideoCallbacks.onVideoClosed();
    }
}
