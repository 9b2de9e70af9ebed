// Stand-in for the Vungle SDK (not served here): an interstitial of a placement.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public final AdConfig adConfig;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
        this.adConfig = adConfig;
    }
}
