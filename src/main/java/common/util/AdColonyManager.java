package common.util;

/**
 * AdColony's video state, kept in step by MyAdColonyListener.
 */
public class AdColonyManager {
    private static final AdColonyManager instance = new AdColonyManager();

    public boolean adReady;
    public RewardListener rewardListener;
    public String rewardItem;

    public static AdColonyManager getInstance() {
        return instance;
    }
}
