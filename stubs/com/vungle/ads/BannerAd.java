// Stand-in for the Vungle SDK (not served here): a banner of a placement.
package com.vungle.ads;

import android.content.Context;

public class BannerAd extends BaseAd {
    public final BannerAdSize adSize;

    public BannerAd(Context context, String placementId, BannerAdSize adSize) {
        super(context, placementId);
        this.adSize = adSize;
    }
}
