/*
 * Turns the full-screen events of one shown interstitial into log lines, an analytics event with a
 * running count, a call on the manager's host and a call on the manager's current listener.
 * Dismissal saves the last interstitial time, reattaches the host and calls onRefresh. A failed
 * show pauses the host and calls onShown. A successful show calls the host's show and then
 * onHidden. The manager's host, listener and counter are read when each event arrives, not when
 * the callback is built.
 */
package ads.consent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.AdsAnalytics;

/**
 * Manages full-screen interstitial ad lifecycle, logging analytics, and handling show and failure
 * callbacks.
 */
public final class InterstitialCallback extends FullScreenContentCallback {

  public final InterstitialManager manager;
  public final FragmentActivity activity;
  public final InterstitialAd interstitialAd;

  public InterstitialCallback(
      InterstitialManager manager, FragmentActivity activity, InterstitialAd interstitialAd) {
    this.manager = manager;
    this.activity = activity;
    this.interstitialAd = interstitialAd;
  }

  @Override
  public final void onAdDismissedFullScreenContent() {
    AdLogger.logInfo("e", "onAdDismissedFullScreenContent");
    AdsAnalytics.logEvent("Ads_Admob_Interstitial_Dismiss");
    AdLogger.logMemoryEntry("onAdDismissed");
    AdLogger.reportLog("e", "showCampaign onAdDismissed");
    // The time is saved only for a live activity, but the host attach below runs regardless, with
    // the same possibly destroyed reference.
    if (activity != null && !activity.isDestroyed()) {
      InterstitialCampaign.saveLastInterstitialTime(activity);
    }
    manager.host.attach(activity);
    // Call the listener's callback directly if it exists
    AdvertListener listener = manager.listener;
    // In InterstitialRefreshManager, onRefresh counts this ad toward the period cap and may start
    // the next refresh countdown.
    if (listener != null) {
      listener.onRefresh();
    }
  }

  @Override
  public final void onAdFailedToShowFullScreenContent(AdError adError) {
    AdLogger.logInfo("e", "onAdFailedToShowFullScreenContent");
    AdLogger.logInfo("e", "ad error [" + adError.getMessage() + "]");
    AdLogger.logMemoryEntry("onAdFailedToShowFullScreenContent [" + adError.getMessage() + "]");
    AdLogger.reportLog("e", "onAdFailedToShowFullScreenContent [" + adError.getMessage() + "]");

    Bundle bundle = new Bundle();
    bundle.putString("method", "showLoadedAd");
    bundle.putString("type", manager.host.isReady() ? "blended" : "normal");
    // This is the ad captured at construction; the manager has already cleared its own field
    // before showing, so the ad cannot be read from there.
    if (interstitialAd != null) {
      AdLogger.logDebug(
          "e",
          "mediation: ["
              + interstitialAd.getResponseInfo().getMediationAdapterClassName()
              + "]");
      bundle.putString(
          "mediation", interstitialAd.getResponseInfo().getMediationAdapterClassName());
    }
    bundle.putString("error", adError.getMessage());
    bundle.putInt(
        "count",
        manager.analytics.incrementCount(activity, "Ads_Admob_Interstitial_Show_Fail"));
    AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Show_Fail");
    // The listener's onShown is the failure hook here; InterstitialRefreshManager uses it to
    // schedule a delayed retry.
    manager.host.pause();
    AdvertListener listener = manager.listener;
    if (listener != null) {
      listener.onShown();
    }
  }

  // Ad showed fullscreen content.
  @Override
  public final void onAdShowedFullScreenContent() {
    AdLogger.logInfo("e", "onAdShowedFullScreenContent");
    AdLogger.logMemoryEntry("onAdShowedFullScreenContent");
    AdLogger.reportLog("e", "onAdShowedFullScreenContent");
    Bundle bundle = new Bundle();
    bundle.putString("type", manager.host.isReady() ? "blended" : "normal");
    bundle.putInt(
        "count", manager.analytics.incrementCount(activity, "Ads_Admob_Interstitial_Show_Done"));
    if (interstitialAd != null) {
      AdLogger.logDebug(
          "e",
          "mediation: ["
              + interstitialAd.getResponseInfo().getMediationAdapterClassName()
              + "]");
      bundle.putString(
          "mediation", interstitialAd.getResponseInfo().getMediationAdapterClassName());
    }
    AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Show_Done");
    manager.host.show(activity);
    AdvertListener listener = manager.listener;
    if (listener != null) {
      listener.onHidden();
    }
  }
}
