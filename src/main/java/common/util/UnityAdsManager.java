package common.util;

import android.app.Activity;

/**
 * Unity Ads' reward, paid by MyUnityListener when a video completes.
 */
public class UnityAdsManager {

    public interface RewardAd {
        void reward(Activity activity);
    }

    public static RewardAd rewardAd;
}
