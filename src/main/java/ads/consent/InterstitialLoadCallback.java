/*
 * Receives the result of one AdMob interstitial load for an InterstitialManager and feeds it back
 * into the manager, its host and the shared failure backoff. The constructor chosen sets kind: 0
 * reports as getCampaign with type "blended", and 1 reports as showCampaign with a type taken from
 * host.isReady. Failures log analytics, advance AdFailureBackoff, clear the manager's ad and
 * loading flag, then call host.pause and the manager's listener. Success resets the backoff,
 * stores the ad on the manager and calls host.load, passing true for showCampaign and false for
 * getCampaign.
 */
package ads.consent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.AdsAnalytics;
import uk.co.teldera.isubway.utils.AppUtils;
import app.image3.EventCounter;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialManager owner;
    public final FragmentActivity activity;
    public final String admobId;
    public final int kind;

    /**
     * Owner, activity, id order gives kind 0.
     */
    public InterstitialLoadCallback(InterstitialManager owner, FragmentActivity activity, String admobId){
        kind = 0;
        this.owner = owner;
        this.activity = activity;
        this.admobId = admobId;
    }
    /**
     * Id before activity gives kind 1; the two constructors differ only in parameter order.
     */
    public InterstitialLoadCallback(InterstitialManager owner, String admobId, FragmentActivity activity){
        kind = 1;
        this.owner = owner;
        this.admobId = admobId;
        this.activity = activity;
    }


    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (kind){
            // Handles kind 1, the only other value the constructors set.
            default:
                AdLogger.logInfo("e","onAdFailedToLoad");
                AdLogger.logMemoryEntry("showCampaign onAdFailedToLoad ["+loadAdError.getMessage()+"]");
                AdLogger.reportLog("e","showCampaign onAdFailedToLoad ["+loadAdError.getMessage()+"]");
                Bundle options = new Bundle();
                options.putString("method","showCampaign");
                // A host whose isReady is false, such as InterstitialCampaign, makes this
                // "normal".
                options.putString("type",!owner.host.isReady() ? "normal" : "blended");
                // Mediation details come only from an ad the owner still holds from an earlier
                // load.
                if(owner.interstitialAd != null ){
                    AdLogger.logDebug("e","mediation: ["+owner.interstitialAd.getResponseInfo().getMediationAdapterClassName()+"]");
                    options.putString("mediation",owner.interstitialAd.getResponseInfo().getMediationAdapterClassName());
                }
                options.putString("network",AppUtils.isNetworkAvailable(activity) ? "connected" : "unavailable");
                options.putString("admob_id",this.admobId);
                options.putString("error",loadAdError.getMessage());
                options.putInt("value",loadAdError.getCode());
                EventCounter instance = owner.analytics;
                // count is the value owner.analytics returns after incrementing its counter for
                // the failure event name.
                options.putInt("count",instance.incrementCount(this.activity,"Ads_Admob_Interstitial_Load_Fail"));

                // Error code 0 adds a Potential_Adblock event ahead of the generic failure event,
                // both with the same bundle.
                if(loadAdError.getCode() == 0){ AdsAnalytics.logEvent(options,"Ads_Admob_Interstitial_Potential_Adblock"); }
                AdsAnalytics.logEvent(options,"Ads_Admob_Interstitial_Load_Fail");

                // Each failure advances the shared backoff; a successful load in handleAdLoaded
                // resets it.
                AdFailureBackoff.getInstance().onAdFailure();
                AdLogger.logInfo("e",loadAdError.getMessage());
                owner.interstitialAd = null;
                owner.loading = false;
                AdvertHost host = owner.host;

                // host.pause runs before the listener, so InterstitialCampaign has already cleared
                // pendingAd when onShown is called.
                host.pause();
                // The listener's onShown is called on failure as well, when a listener is set.
                if(owner.listener != null){
                    owner.listener.onShown();
                }

        break;
            // getCampaign path: the same failure handling, but the type is always "blended".
            case 0:
                AdLogger.logInfo("e","onAdFailedToLoad");
                AdLogger.logMemoryEntry("getCampaign onAdFailedToLoad ["+loadAdError.getMessage()+"]");
                AdLogger.reportLog("e","getCampaign onAdFailedToLoad ["+loadAdError.getMessage()+"]");
                Bundle options1 = new Bundle();
                options1.putString("method","getCampaign");
                options1.putString("type","blended");
                if(owner.interstitialAd != null ){
                    AdLogger.logDebug("e","mediation: ["+owner.interstitialAd.getResponseInfo().getMediationAdapterClassName()+"]");
                    options1.putString("mediation",owner.interstitialAd.getResponseInfo().getMediationAdapterClassName());
                }    options1.putString("error",loadAdError.getMessage());
                options1.putString("admob_id", this.admobId);
                options1.putInt("value",loadAdError.getCode());
                options1.putString("network",AppUtils.isNetworkAvailable(this.activity) ? "connected" : "unavailable");
                EventCounter instance1 = owner.analytics;
                options1.putInt("count",instance1.incrementCount(this.activity,"Ads_Admob_Interstitial_Load_Fail"));
                if(loadAdError.getCode() == 0){ AdsAnalytics.logEvent(options1,"Ads_Admob_Interstitial_Potential_Adblock"); }
                AdsAnalytics.logEvent(options1,"Ads_Admob_Interstitial_Load_Fail");

                AdFailureBackoff.getInstance().onAdFailure();
                AdLogger.logInfo("e",loadAdError.getMessage());
                owner.interstitialAd = null;
                owner.loading = false;

                owner.host.pause();

                if(owner.listener != null){
                    owner.listener.onShown();
                }
                break;
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        // All load handling lives in handleAdLoaded.
        handleAdLoaded(ad);
    }

    public final void handleAdLoaded(final InterstitialAd ad) {
        switch (kind){
            default:
                AdLogger.logInfo("e","onAdLoaded");
                AdLogger.logMemoryEntry("showCampaign onAdLoaded");
                AdLogger.reportLog("e","showCampaign onAdLoaded");
                Bundle options = new Bundle();
                options.putString("type",!owner.host.isReady() ? "normal" : "blended");
                options.putString("method","showCampaign");
                options.putString("admob_id",admobId);
                EventCounter instance = owner.analytics;
                options.putInt("count",instance.incrementCount(this.activity,"Ads_Admob_Interstitial_Load_Done"));
                AdLogger.logDebug("e","mediation: ["+ ad.getResponseInfo().getMediationAdapterClassName()+"]");
                options.putString("mediation",ad.getResponseInfo().getMediationAdapterClassName());
                AdFailureBackoff backoff = AdFailureBackoff.getInstance();
                AdLogger.logDebug("AdFailureBackoff","onAdSuccess");
                // Restores AdFailureBackoff's starting state: after three failures backoffMillis
                // is 20000, and this sets it back to 5000 with the count and next time zeroed, so
                // the next lone failure does not double it.
                backoff.backoffMillis = 5000L;
                backoff.nextAllowedTime = 0L;
                backoff.failureCount = 0;
                // Records the load time, not a display time, in owner.lastShownTime.
                owner.lastShownTime = System.currentTimeMillis();
                AdsAnalytics.logEvent(options,"Ads_Admob_Interstitial_Load_Done");

                // The ad and loading flag are set before host.load, because
                // InterstitialCampaign.load may call showLoadedAd on this owner immediately.
                owner.interstitialAd = ad;
                owner.loading = false;
                // true marks the showCampaign path; InterstitialCampaign.load does not read this
                // flag.
                owner.host.load(activity, owner, true);
                break;
            case 0:
                AdLogger.logInfo("e","onAdLoaded");
                AdLogger.reportLog("e","getCampaign onAdLoaded");
                AdLogger.logMemoryEntry("getCampaign onAdLoaded");

                Bundle options1 = new Bundle();
                options1.putString("type","blended");
                options1.putString("method","getCampaign");
                EventCounter instance1 = owner.analytics;
                options1.putInt("count",instance1.incrementCount(activity,"Ads_Admob_Interstitial_Load_Done"));
                AdLogger.logDebug("e","mediation: ["+ad.getResponseInfo().getMediationAdapterClassName()+"]");
                options1.putString("mediation",ad.getResponseInfo().getMediationAdapterClassName());

                owner.lastShownTime = System.currentTimeMillis();
                AdsAnalytics.logEvent(options1,"Ads_Admob_Interstitial_Load_Done");

                owner.interstitialAd = ad;
                owner.loading = false;
                AdFailureBackoff backoff1 = AdFailureBackoff.getInstance();
                AdLogger.logDebug("AdFailureBackoff","onAdSuccess");
                backoff1.backoffMillis = 5000L;
                backoff1.nextAllowedTime = 0L;
                backoff1.failureCount = 0;
                AdLogger.logInfo("e","getCampaign - we got the ad, now lets save it for when we want");
                // false marks getCampaign; the host decides whether to show the ad now or hold it.
                owner.host.load(activity, owner, false);
                break;
        }
    }
}
