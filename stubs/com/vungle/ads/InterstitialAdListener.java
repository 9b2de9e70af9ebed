// Stand-in for the Vungle SDK (not served here): what an interstitial reports.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
