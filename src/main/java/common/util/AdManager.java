package common.util;

/**
 * Video ad state shared by the SDK listeners.
 */
public class AdManager {
    /** Set while a rewarded video is owed its reward; the listeners clear it when the video ends. */
    public static boolean rewardPending;
}
