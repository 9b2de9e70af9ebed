package adsupport;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.melvovio.advertising.AppOpenAdManager;

import ads.consent.AdLogger;

/**
 * Follows the app open ad on screen: while it shows, AppOpenAdManager shows no other; once it is
 * closed (or fails to show) it is dropped and the next one is fetched.
 */
public final class AppOpenContentCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;

    public AppOpenContentCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdLogger.logDebug("AppOpenAdManager", "onAdShowedFullScreenContent");
        AppOpenAdManager.isShowingAd = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdLogger.logDebug("AppOpenAdManager", "onAdDismissedFullScreenContent");
        closed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AdLogger.logDebug("AppOpenAdManager", "onAdFailedToShowFullScreenContent");
        closed();
    }

    private void closed() {
        manager.appOpenAd = null;
        AppOpenAdManager.isShowingAd = false;
        manager.fetchAd();
    }
}
