/* Stand-in for the AdColony SDK's video-for-virtual-currency reward (ad services are not rebuilt). */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final boolean success;

    public AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    public boolean success() { return success; }
}
