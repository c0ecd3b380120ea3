/* Stand-in for the AdColony SDK's reward callback (ad services are not rebuilt). */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
