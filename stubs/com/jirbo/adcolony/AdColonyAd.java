/* Stand-in for the AdColony SDK's ad (ad services are not rebuilt): the outcome of one attempt. */
package com.jirbo.adcolony;

public class AdColonyAd {
    private final boolean noFill, shown, skipped, canceled;

    public AdColonyAd(boolean noFill, boolean shown, boolean skipped, boolean canceled) {
        this.noFill = noFill;
        this.shown = shown;
        this.skipped = skipped;
        this.canceled = canceled;
    }

    public boolean noFill() { return noFill; }

    public boolean shown() { return shown; }

    public boolean skipped() { return skipped; }

    public boolean canceled() { return canceled; }
}
