/*
 * One shared instance whose public fields hold the reward listener and reward item for Vungle
 * videos.
 */
package common.util;

/**
 * Vungle's reward state, read by MyVungleListener.
 */
public class VungleManager {
    private static final VungleManager instance = new VungleManager();

    public RewardListener rewardListener;
    public String rewardItem;

    public static VungleManager getInstance() {
        return instance;
    }
}
