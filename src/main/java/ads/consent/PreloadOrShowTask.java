/*
 * Runs one of two interstitial actions for a BlendedInterstitialController, chosen by the action
 * code. Action 0 shows an ad unless ads are removed. If the controller has no manager, it creates
 * one and requests an ad. Otherwise, in the foreground, it shows a cached ad, waits for a pending
 * load or requests a new one through the existing manager, then drops the controller's manager.
 * Any other action preloads: it ensures a ConnectivityLiveData with one observer bound to the
 * activity and calls preloadAction unless the network is known to be disconnected.
 */
package ads.consent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.melvovio.advertising.NetworkState;

import ads.AdsAnalytics;

public final class PreloadOrShowTask implements Runnable {
  // 0 shows a campaign now, any other value preloads one
  public final int action;
  public final BlendedInterstitialController blendedInterstitialController;
  public final String source;
  public final FragmentActivity activity;
  public final AdvertListener listener;

  public PreloadOrShowTask(BlendedInterstitialController controller, String source, FragmentActivity activity, AdvertListener listener, int action) {
    this.action = action;
    blendedInterstitialController = controller;
    this.source = source;
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public final void run() {
    NetworkState disconnected = NetworkState.DISCONNECTED;
    BlendedInterstitialController controller = blendedInterstitialController;

    switch (action) {

      case 0: {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("type", "blended");
        if (!AdStateTracker.getInstance().adsRemoved) {
          if (controller.interstitial == null) {
            AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Request_New");
            AdLogger.logDebug("h", "showCampaignNow create new interstitial");
            AdLogger.reportLog("h", "showCampaignNow create new interstitial");
            ConnectivityLiveData connectivity = controller.campaign;
            // A missing ConnectivityLiveData, or one with no value yet, does not count as
            // disconnected, so the request goes ahead.
            if (connectivity != null && connectivity.getValue() == disconnected) {
              AdLogger.logDebug("h", "showCampaignNow disconnected network skip");
            } else {
              // Unlike the branches below, this keeps the new manager on the controller, so the
              // next run reaches the existing-manager branches.
              InterstitialManager manager = new InterstitialManager(controller);
              controller.interstitial = manager;
              manager.showCampaign(activity, listener);
            }
          } else if (!AdStateTracker.getInstance().adsPaused
              && activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
            AdLogger.logDebug("h", "showCampaignNow foreground and resumed");
            InterstitialManager manager = controller.interstitial;
            if (manager.interstitialAd != null) {
              AdLogger.logDebug("h", "showCampaignNow use existing interstitial");
              AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Show_Existing");
              // An expired cached ad is not shown; a fresh manager replaces the old one and
              // requests a new load, and the old cached ad goes with its manager.
              if (controller.interstitial.isCacheExpired()) {
                AdLogger.logDebug("h", "showCampaignNow too old, replace");
                AdLogger.reportLog("h", "showCampaignNow replace old interstitial");
                AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Cache_Expired");
                ConnectivityLiveData connectivity = controller.campaign;
                if (connectivity != null && connectivity.getValue() == disconnected) {
                  AdLogger.logDebug("h", "showCampaignNow disconnected network skip");
                } else {
                  controller.interstitial = new InterstitialManager(controller);
                  controller.interstitial.showCampaign(activity, listener);
                  // Each hand-off ends by clearing the controller's manager, so the following run
                  // starts again from the no-manager branch.
                  controller.interstitial = null;
                }
              } else {
                AdLogger.logDebug("h", "showCampaignNow show loaded interstitial");
                AdLogger.reportLog("h", "showCampaignNow show loaded interstitial");
                controller.interstitial.showLoadedAd(activity);
                controller.interstitial = null;
              }
            } else if (manager.loading) {
              AdLogger.logDebug("h", "showCampaignNow wait for load complete");
              AdLogger.reportLog("h", "showCampaignNow wait for load complete");
              AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Request_Wait");
              // The wait keeps polling through the manager's own handler, so dropping the
              // controller's reference does not stop it.
              controller.interstitial.waitForLoadingAndShowInterstitial(activity);
              controller.interstitial = null;
            } else {
              AdLogger.logDebug("h", "showCampaignNow request new interstitial");
              AdLogger.reportLog("h", "showCampaignNow request new interstitial");
              AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Request_New");
              ConnectivityLiveData connectivity = controller.campaign;
              if (connectivity != null && connectivity.getValue() == disconnected) {
                AdLogger.logDebug("h", "showCampaignNow disconnected network skip");
              } else {
                // Reached when the manager holds no ad and is not loading; the existing manager is
                // reused, so its throttle window still applies.
                controller.interstitial.showCampaign(activity, listener);
                controller.interstitial = null;
              }
            }
          } else {
            // Reached when a manager exists but ads are paused or the activity is below RESUMED;
            // the manager is left on the controller.
            AdLogger.logDebug("h", "showCampaignNow skipping, in background");
            AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Show_Background");
          }
        } else {
          AdLogger.reportLog("h", "showCampaignNow skipping, user is subscriber");
          AdLogger.logDebug("h", "showCampaignNow, user is subscriber, abort");
        }
        return;
      }
      default: {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("type", "blended");
        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Preload");
        if (!AdStateTracker.getInstance().adsRemoved) {
          // The connectivity LiveData is created once per controller, with the first preloading
          // activity, and is then shared by later runs.
          if (controller.campaign == null) {
            AdLogger.logDebug("h", "preLoadCampaign create ConnectivityLiveData");
            controller.campaign = new ConnectivityLiveData(activity);
          }

          // hasObservers keeps this to a single observer; since observe binds it to the activity
          // lifecycle, a later activity registers again once the earlier one is destroyed.
          if (!controller.campaign.hasObservers()) {
            AdLogger.logDebug("h", "preLoadCampaign set ConnectivityLiveData observer");
            controller.campaign.observe(activity, new androidx.fragment.app.e_2(controller, activity, listener, bundle));
          }

          // Before the first connectivity update getValue is null, which is not DISCONNECTED, so
          // the preload runs.
          if (controller.campaign.getValue() != disconnected) {
            controller.preloadAction(activity, listener, bundle, false);
          } else {
            AdLogger.logDebug("h", "preLoadCampaign disconnected network skip");
          }
        } else {
          AdLogger.reportLog("h", "preLoadCampaign - skip, subscriber");
          AdLogger.logDebug("h", "preLoadCampaign, user is subscriber, abort");
        }
        return;
      }
    }
  }
}
