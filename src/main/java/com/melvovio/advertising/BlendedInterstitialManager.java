/*
 * Holds the process-wide state that gates blended interstitials and starts campaign loads.
 * getInstance lazily creates one shared instance. onUserInteraction sets or clears blockerActive
 * on every call. For minor and major interactions it logs a trigger, notifies the home listener
 * and, if canShowInterstitial passes, calls showCampaignNow, which hands a CampaignLoadTask to
 * RemoteConfig. canShowInterstitial checks the blocker, then the preference-stored backoff and the
 * app open flag, and cancels the backoff timer when it allows a show. handleInterstitialReady and
 * handleInterstitialFailed store a loaded campaign in pendingInterstitial or clear it.
 */
package com.melvovio.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import ads.AdsAnalytics;
import ads.consent.AdLogger;
import ads.consent.AdStateTracker;
import ads.consent.AdvertListener;
import ads.consent.HomeListener;
import ads.consent.InterstitialManager;
import adsupport.CampaignLoadTask;

import uk.co.teldera.isubway.ui.HomeActivity;

import config.RemoteConfig;

/**
 * Singleton that decides when blended interstitials may show. It combines the blocker flag, the
 * persisted last campaign time and the app open flag, and it starts campaign loads through
 * RemoteConfig.
 */
public final class BlendedInterstitialManager implements AdInteractionListener {

    /**
     * Public and static; filled by the first getInstance call.
     */
    public static BlendedInterstitialManager instance;
    //// threading
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    /**
     * Set true by a BLOCKED_MODE interaction and false by any other type; while it is true,
     * canShowInterstitial refuses and BlendedAppOpenAdManager will not show its ad.
     */
    public boolean blockerActive = false;

    /**
     * When set, onUserInteraction casts it to HomeActivity to forward minor and major
     * interactions.
     */
    public HomeListener homeActivity;

    ///// interstitial variables
    public InterstitialManager pendingInterstitial;

    public static BlendedInterstitialManager getInstance() {

        // The first call builds the instance, and later calls return the same one.
        if(instance == null) {
            instance = new BlendedInterstitialManager();
        }
        return instance;
    }

    public static boolean isBackoffElapsed(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. A missing LAST_CAMPAIGN_TIME reads as 0, so before any
        // campaign the difference is the full current epoch time in milliseconds.
        SharedPreferences prefs = context.getSharedPreferences("BlendedInterstitialManager", 0);
        long lastCampaignTime = prefs.getLong("LAST_CAMPAIGN_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // Wrapping the value in a Date and reading getTime returns the same milliseconds.
        Date lastCampaignTimeDate = new Date(lastCampaignTime);
        long diff = currentTime - lastCampaignTimeDate.getTime();
        AdLogger.logDebug("BlendedInterstitialManager", "BACKOFF MILLI'S -------- " + ((CampaignBackoff.getInstance().getBackoffSeconds(context))) * 1000L);
        // The comparison is strictly greater: with a 120 s backoff, 120,000 ms since the last
        // campaign returns false and 120,001 ms returns true. The backoff length is fetched a
        // second time here, after the log line.
        if(diff>((CampaignBackoff.getInstance().getBackoffSeconds(context))) * 1000L) {
            AdLogger.logDebug("BlendedInterstitialManager", "DIFF ----- back off has elapsed");
            return true;
        } else {
            AdLogger.logDebug("BlendedInterstitialManager", "DIFF ----- back off has NOT elapsed");
            return false;
        }
    }

    public boolean canShowInterstitial(Context context) {
        // blocked!
        if(blockerActive)
        {
            AdLogger.logDebug("BlendedInterstitialManager","canShowBlendedModeInterstitial - blocker in place");
            return false;
        }
        // check the backoff and that we are not already showing an app open
        if(isBackoffElapsed(context) && !BlendedAppOpenAdManager.isShowingAd) {
            // stop the backoff countdown timer
            if(CampaignBackoff.getInstance().countDownTimer!=null)
            {
                // Once the backoff has passed, the countdown is cancelled and its field set to
                // null, so this block runs only once per timer.
                CampaignBackoff backoff = CampaignBackoff.getInstance();
                CountDownTimer timer = backoff.countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                backoff.countDownTimer = null;
            }
            // The blocker is checked first, so a blocked state wins even after the backoff has
            // passed; returning true does not write a new campaign time.
            return true;
        }
        AdLogger.logDebug("BlendedInterstitialManager","canShowBlendedModeInterstitial - backoff not elapsed or app open showing");
        return false;
    }

    public HomeListener getHomeActivity()
    {
        if(homeActivity!=null)
        {
            return homeActivity;
        }

        return null;
    }

    /**
     * In onUserInteraction, MAJOR and MINOR can trigger a campaign, BLOCKED_MODE sets the blocker,
     * and TIMER only clears it.
     */
    public enum InteractionType {
        MAJOR_INTERACTION,
        MINOR_INTERACTION,
        BLOCKED_MODE,
        TIMER
    }

    public void handleInterstitialFailed() {
        AdLogger.logDebug("BlendedInterstitialManager", "onInterstitialFailed");
        // Clearing the pending campaign leaves no held interstitial after a failure.
        pendingInterstitial = null;

        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Failed");
    }
    public void handleInterstitialReady(final FragmentActivity activity, final InterstitialManager campaign, boolean showImmediate) {

        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Ready");

        // The campaign is stored before the activity check, so it stays in pendingInterstitial
        // even when the activity has died.
        pendingInterstitial = campaign;

        if (activity == null || activity.isDestroyed()) {
            AdLogger.logError("BlendedInterstitialManager", "onInterstitialReady activity has died");
            return;
        }

        final FragmentActivity fFragmentActivity = activity;
        final boolean fShowImmediate = showImmediate;

        // The ad shows only when the caller asked for an immediate show and AdStateTracker allows
        // ads; otherwise it stays pending and a Hold event is logged, reusing the Ready bundle.
        if (fShowImmediate && AdStateTracker.getInstance().shouldShowAds()) {
            pendingInterstitial.showLoadedAd(fFragmentActivity);

        }else{

            AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Hold");
        }
    }

    public void preLoadCampaign(final FragmentActivity activity, AdvertListener campaignCallback) {
        AdLogger.logDebug("BlendedInterstitialManager", "preLoadCampaign");
        if (activity != null && !activity.isDestroyed()) {
            // Differs from showCampaignNow only in the fixed refresh source and the final argument
            // 1 instead of 0.
            CampaignLoadTask campaignLoadTask = new CampaignLoadTask(this, "refresh", activity, campaignCallback, 1);
            RemoteConfig.getInstance().execute(campaignLoadTask);
        }else{
            AdLogger.logDebug("BlendedInterstitialManager", "preLoadCampaign activity was dead, abort");
        }
    }
    public void showCampaignNow(final FragmentActivity activity, AdvertListener campaignCallback, String campaignSource) {
        AdLogger.logDebug("BlendedInterstitialManager", "showCampaignNow source[" + campaignSource + "]");
        // A null or destroyed activity aborts with a log line only, and no load task is built.
        if (activity != null && !activity.isDestroyed()) {
            CampaignLoadTask campaignLoadTask = new CampaignLoadTask(this, campaignSource, activity, campaignCallback, 0);
            RemoteConfig.getInstance().execute(campaignLoadTask);
        }else{
            AdLogger.logDebug("BlendedInterstitialManager", "showCampaignNow activity was dead, abort");
        }
    }

    public void onUserInteraction(FragmentActivity activity, InteractionType interactionType, AdvertListener campaignCallback) {
        // The blocker is recomputed on every call: any type other than BLOCKED_MODE removes it
        // before the checks below run.
        if(interactionType == InteractionType.BLOCKED_MODE)
        {
            // block
            AdLogger.logDebug("BlendedInterstitialManager","userInteraction - blocker in place");
            blockerActive = true;
        }else{
            // un block
            AdLogger.logDebug("BlendedInterstitialManager","userInteraction - blocker removed");
            blockerActive = false;
        }

        // The minor and major paths differ only in that the minor bundle also carries a type of
        // blended; both notify the home listener first, then try to show.
        if(interactionType == InteractionType.MINOR_INTERACTION)
        {
            Bundle bundle = new Bundle();
            bundle.putString("type", "blended");
            bundle.putString("trigger", "interaction");
            AdsAnalytics.logEvent(bundle, "Blended_Ads_Trigger");

            // The home listener is cast to HomeActivity and hears about the interaction whether or
            // not an ad follows.
            if(getHomeActivity() != null)
            {
                ((HomeActivity) getHomeActivity()).triggerInteractionType(InteractionType.MINOR_INTERACTION);
            }

            // check if we can show ad
            if(canShowInterstitial(activity)) {

                AdLogger.logDebug("BlendedInterstitialManager","userInteraction - major - can show ad");
                // The campaign callback passes through to the load task, with interaction as its
                // source.
                showCampaignNow(activity, campaignCallback, "interaction");
            }
        }

        if(interactionType == InteractionType.MAJOR_INTERACTION)
        {
            Bundle bundle = new Bundle();
            bundle.putString("trigger", "interaction");
            AdsAnalytics.logEvent(bundle, "Blended_Ads_Trigger");

            if(getHomeActivity() != null)
            {
                ((HomeActivity) getHomeActivity()).triggerInteractionType(InteractionType.MAJOR_INTERACTION);
            }

            // check if we can show ad
            if(canShowInterstitial(activity)) {

                AdLogger.logDebug("BlendedInterstitialManager","userInteraction - major - can show ad");
                showCampaignNow(activity, campaignCallback, "interaction");
            }
        }
    }



}
