/*
 * Checks the three video ad listeners against the shared reward flag in AdManager and the ready
 * flag in AdColonyManager. setUp points each manager's reward hook at one list, so payouts are
 * recorded in order under their item name. One test sets the pending flag before each completion
 * callback, checks that the flag is cleared, and checks that a repeat call pays nothing. The other
 * test follows AdColony's ready flag through the availability, start and finish callbacks.
 */
package com.telvozo.ads.mediation.video;

import android.app.Activity;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyV4VCReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import common.util.AdColonyManager;
import common.util.AdManager;
import common.util.UnityAdsManager;
import common.util.VungleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoListenersTest {
    private final List<String> paid = new ArrayList<>();

    @Before
    public void setUp() {
        // AdColony and Vungle pay their rewardItem through rewardListener, while Unity pays
        // through rewardAd with the activity.
        AdColonyManager.getInstance().rewardListener = paid::add;
        AdColonyManager.getInstance().rewardItem = "coins";
        VungleManager.getInstance().rewardListener = paid::add;
        VungleManager.getInstance().rewardItem = "gems";
        UnityAdsManager.rewardAd = activity -> paid.add("unity");
    }

    @Test
    public void eachListenerPaysAPendingRewardOnceAndReportsTheClose() {
        MyAdColonyListener adColony = new MyAdColonyListener();
        MyVungleListener vungle = new MyVungleListener();
        MyUnityListener unity = new MyUnityListener(new Activity());

        AdManager.rewardPending = true;
        adColony.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
        assertFalse(AdManager.rewardPending);
        // Repeat calls made with the flag already cleared must add nothing to the paid list.
        adColony.onAdColonyV4VCReward(new AdColonyV4VCReward(true));

        AdManager.rewardPending = true;
        vungle.onAdEnd(false);
        assertFalse(AdManager.rewardPending);
        vungle.onAdEnd(false);

        AdManager.rewardPending = true;
        unity.onVideoCompleted("item", false);
        assertFalse(AdManager.rewardPending);
        unity.onVideoCompleted("item", false);
        unity.onHide();

        AdManager.rewardPending = true;
        // A reward reported as unsuccessful still clears the flag, but the final list shows it
        // pays nothing.
        adColony.onAdColonyV4VCReward(new AdColonyV4VCReward(false));
        assertFalse(AdManager.rewardPending);

        assertEquals(java.util.Arrays.asList("coins", "gems", "unity"), paid);
        int closes = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoAD")) {
            if (item.msg.equals("Video closed")) closes++;
        }
        // Counts "Video closed" messages under the VideoAD tag, including those from repeat calls:
        // 3 from AdColony, 2 from Vungle and 1 from Unity.
        assertEquals("adColony 3, vungle 2, unity 1", 6, closes);
    }

    @Test
    public void adColonyReadinessFollowsTheCallbacks() {
        MyAdColonyListener listener = new MyAdColonyListener();
        listener.onAdColonyAdAvailabilityChange(true, "zone");
        assertTrue(AdColonyManager.getInstance().adReady);
        // Starting an ad uses it up, so the ready flag drops.
        listener.onAdColonyAdStarted(new AdColonyAd(false, false, false, false));
        assertFalse(AdColonyManager.getInstance().adReady);

        listener.onAdColonyAdAvailabilityChange(true, "zone");
        listener.onAdColonyAdAttemptFinished(new AdColonyAd(false, true, false, false));
        assertFalse(AdColonyManager.getInstance().adReady);

        listener.onAdColonyAdAvailabilityChange(true, "zone");
        // A null ad in the finish callback still clears the flag.
        listener.onAdColonyAdAttemptFinished(null);
        assertFalse(AdColonyManager.getInstance().adReady);

        listener.onAdColonyAdAvailabilityChange(true, "zone");
        listener.onAdColonyAdAvailabilityChange(false, "zone");
        assertFalse(AdColonyManager.getInstance().adReady);
    }
}
