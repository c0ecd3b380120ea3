/*
 * Handles Unity Ads callbacks. It logs fetch results, reports a close through VideoCallbacks when
 * the ad is hidden and gives a pending reward when a video completes.
 */
package com.telvozo.ads.mediation.video;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;

import common.util.AdManager;
import common.util.Logger;
import common.util.UnityAdsManager;
import common.util.VideoCallbacks;

public class MyUnityListener implements IUnityAdsListener {

	/**
	 * Passed to rewardAd.reward when a completed video earns a reward.
	 */
	private Activity mActivity;

	public MyUnityListener(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onFetchCompleted() {
		Logger.log("U3: Load Success!", "VideoAD");
	}

	@Override
	public void onFetchFailed() {
		Logger.log("U3: Load Error!", "VideoAD");
	}

	@Override
	public void onShow() {
	}
	@Override
	public void onHide() {
		Logger.log("U3: Close", "VideoAD");
		VideoCallbacks.onVideoClosed();
	}
	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		// The skipped flag and the item key are not checked; the reward depends only on rewardAd
		// being set and a reward still pending. The close is reported from onHide, not here.
		if (UnityAdsManager.rewardAd != null) {
			if (AdManager.rewardPending)
				UnityAdsManager.rewardAd.reward(mActivity);
		}
		AdManager.rewardPending = false;
	}
}
