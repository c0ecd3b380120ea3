/*
 * Handles Vungle events. It logs load results and, when an ad ends, gives any pending reward and
 * reports the close through VideoCallbacks.
 */
package com.telvozo.ads.mediation.video;

import com.vungle.publisher.EventListener;

import common.util.AdManager;
import common.util.Logger;
import common.util.VideoCallbacks;
import common.util.VungleManager;

public class MyVungleListener implements EventListener {

    @Override
    public void onAdEnd(boolean wasCallToActionClicked) {
        // The wasCallToActionClicked argument is not consulted. A reward is given whenever a
        // listener is set and a reward is still pending.
        if (VungleManager.getInstance().rewardListener != null && AdManager.rewardPending) {
            Logger.log("VG: Close:Reward", "VideoAD");
            VungleManager.getInstance().rewardListener.reward(VungleManager.getInstance().rewardItem);
        } else {
            Logger.log("VG: Close", "VideoAD");
        }
        // Cleared after every ad end, so a later end with no new request made gives no reward.
        AdManager.rewardPending = false;
        VideoCallbacks.onVideoClosed();
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // Logs only when an ad becomes playable; a change to unplayable is ignored.
        if (isAdPlayable)
            Logger.log("VG: Load Success!", "VideoAD");
    }

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdUnavailable(String reason) {
        Logger.log("AL: Load Error Code=" + reason, "VideoAD");
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
    }
}
