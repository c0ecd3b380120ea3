package common.util;

/**
 * Pays the reward of a rewarded video.
 */
public interface RewardListener {
    void reward(String rewardItem);
}
