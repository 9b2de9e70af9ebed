package adsupport;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.melvovio.advertising.BlendedAppOpenAdManager;

import ads.consent.AdLogger;

/**
 * Follows the blended app-open ad on screen: while it shows, interstitials hold back; once it is
 * closed (or fails to show) it is dropped and the next one is fetched.
 */
public final class BlendedAppOpenContentCallback extends FullScreenContentCallback {
    public final BlendedAppOpenAdManager manager;

    public BlendedAppOpenContentCallback(BlendedAppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdLogger.logDebug("BlendedAppOpenAdManager", "onAdShowedFullScreenContent");
        BlendedAppOpenAdManager.isShowingAd = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdLogger.logDebug("BlendedAppOpenAdManager", "onAdDismissedFullScreenContent");
        closed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AdLogger.logDebug("BlendedAppOpenAdManager", "onAdFailedToShowFullScreenContent");
        closed();
    }

    private void closed() {
        manager.appOpenAd = null;
        BlendedAppOpenAdManager.isShowingAd = false;
        manager.fetchAd();
    }
}
