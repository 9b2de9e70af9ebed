/*
 * Singleton host that coordinates interstitial ads: it requests them, keeps at most one loaded ad
 * in pendingAd, shows it when the rules allow, and logs each outcome to analytics. showCampaignNow
 * checks the activity, then in a task run by RemoteConfig either starts a new InterstitialManager
 * load, shows the held ad, or keeps it held while ads are paused. Load results come back through
 * load and pause, which InterstitialLoadCallback calls; show and attach log impression and close
 * events and both call saveLastInterstitialTime.
 */
package ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ads.AdsAnalytics;
import app.loader.InitTask;
import config.RemoteConfig;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class InterstitialCampaign implements AdvertHost {

    public              InterstitialManager pendingAd;
    public    static    InterstitialCampaign instance;
    /**
     * Cached pool: creates threads as tasks arrive and reuses idle ones; it runs the
     * saveLastInterstitialTime tasks.
     */
    public    static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    /**
     * Method for getting the instance of this class
     * @return InterstitialCampaign instance
     */
    public static InterstitialCampaign getInstance(){
        if(instance == null) InterstitialCampaign.instance = new InterstitialCampaign();
        return instance;
    }
    @Override
    public final void show(FragmentActivity activity) {
        AdLogger.logDebug("c0","onInterstitialShown");
        AdLogger.reportLog("c0","onInterstitialShown");
        // Clears the held ad so the next showCampaignNow requests a fresh one instead of reusing
        // this one.
        this.pendingAd = null;
        InterstitialCampaign.saveLastInterstitialTime(activity);
        Bundle options = new Bundle();
        options.putString("type","normal");
        AdsAnalytics.logEvent(options,"Ads_Interstitial_Impressed");
    }
    @Override
    public final void pause() {
        AdLogger.logDebug("c0","onInterstitialFailed");
        AdLogger.reportLog("c0","onInterstitialFailed");
        // A failed load leaves nothing to show, so the slot is cleared and the next request loads
        // again.
        this.pendingAd = null;
        Bundle options = new Bundle();
        options.putString("type","normal");
        AdsAnalytics.logEvent(options,"Ads_Interstitial_Failed");

    }
    @Override
    public final void attach(FragmentActivity activity) {
        AdLogger.logDebug("c0","onInterstitialDismissed");
        AdLogger.reportLog("c0","onInterstitialDismissed");
        saveLastInterstitialTime(activity);
        Bundle options = new Bundle();
        options.putString("type","normal");
        AdsAnalytics.logEvent(options,"Ads_Interstitial_Closed");

    }
    @Override
    public final boolean isReady() {
        // Always false; InterstitialLoadCallback tags its showCampaign events "normal" when its
        // host answers false.
        return false;
    }
    @Override
    public final void load(FragmentActivity activity, InterstitialManager ad, boolean status) {
        AdsAnalytics.logEvent("Ads_Interstitial_Ready");
        // Stored before the activity check, so an ad loaded for a dead activity is still held for
        // a later showCampaignNow.
        pendingAd = ad;
        boolean safe = activity == null || activity.isDestroyed();
        if(safe){
            AdLogger.logInfo("c0","onInterstitialReady activity has died");
            return;
        }
        boolean safeToShow = isLoaded();
        if(safeToShow) {
            AdLogger.logInfo("c0", "onInterstitialReady safe to show");
            AdLogger.reportLog("c0", "onInterstitialReady safe to show");
            // Shows at once unless an ad was shown in the last 30 seconds; in that case pendingAd
            // stays set for a later request.
            if(!hasJustShownInterstitial(activity)){
                pendingAd.showLoadedAd(activity);
                pendingAd = null;
                return;
            }

            AdLogger.logInfo("c0","onInterstitialReady hasJustShownInterstitial, lets wait a bit");
            AdsAnalytics.logEvent("Ads_Interstitial_Hold");
            return;
        }

        // The ad stays held; the next showCampaignNow shows it unless ads are paused or removed.
        AdLogger.logInfo("c0","onInterstitialReady not safeToShowInterstitial - save for later");
        AdsAnalytics.logEvent("Ads_Interstitial_Hold");
    }
    @Override
    public final boolean isLoaded() {
        return AdStateTracker.getInstance().shouldShowAds();
    }

    public final  void showCampaignNow(FragmentActivity activity, AdvertListener callback, String source) {
        AdLogger.logDebug("c0","showCampaignNow source["+source+"]");
        AdLogger.reportLog("c0","showCampaignNow source["+source+"]");

        // Checked on the caller's thread before any work is queued; a null or destroyed activity
        // ends the request with only a log entry.
        boolean safe = (activity == null || activity.isDestroyed());
        if(safe){
            AdLogger.logDebug("c0","showCampaignNow activity was dead, abort");
            return;
        }

        RemoteConfig.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InterstitialCampaign campaign = InterstitialCampaign.this;
                AdvertListener listener = callback;
                InterstitialCampaign instance = InterstitialCampaign.instance;
                campaign.getClass();
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                bundle.putString("type", "normal");
                // Removed ads abort the request. Otherwise a missing ad is loaded with the
                // callback, a held ad is shown and released, and while ads are paused the held ad
                // is kept and only an analytics event is logged.
                if (!AdStateTracker.getInstance().adsRemoved) {
                    if (campaign.pendingAd == null) {
                        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Request_New");
                        AdLogger.logDebug("c0", "showCampaignNow create new interstitial");
                        AdLogger.reportLog("c0", "showCampaignNow create new interstitial");
                        new InterstitialManager(campaign).loadInterstitial(activity, listener);
                    } else if (!AdStateTracker.getInstance().adsPaused) {
                        AdLogger.logDebug("c0", "showCampaignNow use existing interstitial");
                        AdLogger.reportLog("c0", "showCampaignNow use existing interstitial");
                        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Show_Existing");
                        campaign.pendingAd.showLoadedAd(activity);
                        // Released after showing, so this path cannot show the same ad twice.
                        campaign.pendingAd = null;
                    } else {
                        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Show_Background");
                    }
                } else {
                    AdLogger.logDebug("c0", "showCampaignNow, user is subscriber, abort");
                    AdLogger.reportLog("c0", "showCampaignNow, user is subscriber, abort");
                }
                return;
            }
        });
    }


    /**
     * Hands an InitTask built with the activity to the cached pool and returns without waiting for
     * it.
     */
    public static void saveLastInterstitialTime(FragmentActivity activity) {
        AdLogger.logDebug("c0","saveLastInterstitialTime");
        final InitTask task = new InitTask(activity, 5);
        executor.execute(task);
    }

    public static boolean hasJustShownInterstitial(Context context) {
        AdLogger.logDebug("c0","hasJustShownInterstitial check we've not just shown an interstitial");
        SharedPreferences prefs = context.getSharedPreferences("c0", Context.MODE_PRIVATE);
        long lastShownTime = prefs.getLong("LAST_CAMPAIGN_TIME",0);
        // Zero or negative means no time is stored, which counts as not shown recently.
        if(lastShownTime <= 0){ return false; }

        Date now = new Date();
        Date saved = new Date(lastShownTime);
        long diff = now.getTime() - saved.getTime();


        // diff is in milliseconds: a show 20000 ms ago gives true, 45000 ms ago gives false, and
        // exactly 30000 counts as not recent.
        if(!(diff < 30000)){ //not shown in the last 30 seconds
            AdLogger.logDebug("c0","hasJustShownInterstitial not shown recently (diff "+diff+"s)");
            return false;
        }

        AdLogger.logDebug("c0","hasJustShownInterstitial shown in last 30 seconds");
        return true;
    }
}
