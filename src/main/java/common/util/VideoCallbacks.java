package common.util;

/**
 * Reports the end of a video ad.
 */
public class VideoCallbacks {

    public static void onVideoClosed() {
        Logger.log("Video closed", "VideoAD");
    }
}
