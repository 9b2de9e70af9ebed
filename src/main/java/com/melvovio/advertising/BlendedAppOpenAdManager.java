/*
 * Loads and shows an app open ad the same way AppOpenAdManager does, but gates the show on the
 * blended interstitial state. Activity callbacks track currentActivity, and fetchAd loads into
 * appOpenAd and loadTime when no fresh ad is held. onStart, fired when the process returns to the
 * foreground, shows the ad only if no app open ad is already showing, the ad is under four hours
 * old, an activity is known, the interstitial backoff has not elapsed and no blocker is set. If
 * any gate fails, it logs each condition and starts a fetch. The static isShowingAd is also read
 * by BlendedInterstitialManager, which refuses an interstitial while it is true.
 */
package com.melvovio.advertising;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback;

import java.util.Date;

import adsupport.BlendedAppOpenContentCallback;
import ads.AdsAnalytics;
import ads.consent.AdLogger;

public class BlendedAppOpenAdManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public final String adUnitId;

    /**
     * Static flag shared with BlendedInterstitialManager.canShowInterstitial, which refuses to
     * start an interstitial while it is true.
     */
    public static boolean isShowingAd = false;

    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;

    /**
     * Epoch milliseconds of the last successful load; 0 before any load, which makes the age check
     * report stale.
     */
    public long loadTime = 0;

    public BlendedAppOpenAdManager(Application parentApp, String adUnitId) {
        this.adUnitId = adUnitId;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        parentApp.registerActivityLifecycleCallbacks(this);
    }

    public final void fetchAd() {
        AdLogger.logDebug("BlendedAppOpenAdManager", "fetchAd");
        // A fresh held ad stops a new request, so it is kept until it ages past four hours.
        if (isAdAvailable()) {
            AdLogger.logDebug("BlendedAppOpenAdManager", "fetchAd - there is an ad available");
            return;
        }
        AppOpenAdLoadCallback loadCallback = new AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = System.currentTimeMillis();
                AdsAnalytics.logEvent("App_Open_Ad_Requested_Success");
                AdLogger.logDebug("BlendedAppOpenAdManager", "fetchAd - we have an app open ad loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Bundle bundle = new Bundle();
                if (loadAdError != null) {
                    bundle.putString("error", loadAdError.getMessage());
                    AdLogger.logDebug("BlendedAppOpenAdManager", "fetchAd - error fetching app open ad - " + loadAdError.getMessage());
                }
                AdsAnalytics.logEvent(bundle, "App_Open_Ad_Request_Error");
            }
        };
        // Without a live activity or an ad unit id no request is sent and no Requested event is
        // logged.
        if (currentActivity != null && adUnitId != null) {
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(currentActivity, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            Bundle bundle = new Bundle();
            bundle.putString("admob_id", adUnitId);
            AdsAnalytics.logEvent(bundle, "App_Open_Ad_Requested");
        }
    }

    // an ad is only usable for four hours after it was loaded
    public final boolean isAdAvailable() {
        AdLogger.logDebug("BlendedAppOpenAdManager", "isAdAvailable");
        // The stale check reads the clock through Date and the return reads
        // System.currentTimeMillis; both use the same wall clock, so they agree apart from the
        // time between the two reads.
        long currentTime = new Date().getTime();
        if (currentTime - loadTime >= 4 * 3600000L) {
            AdsAnalytics.logEvent("App_Open_Ad_Stale");
        }
        // Every call made with loadTime 0, or with an ad older than 14,400,000 ms, logs
        // App_Open_Ad_Stale, including the calls from fetchAd and onStart.
        return appOpenAd != null && System.currentTimeMillis() - loadTime < 4 * 3600000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // the app open ad is only shown while the interstitial backoff is still running and no blocker is active
        if (!isShowingAd && isAdAvailable() && currentActivity != null) {
            BlendedInterstitialManager interstitialManager = BlendedInterstitialManager.getInstance();
            // The static isBackoffElapsed compares the time since the stored last campaign with
            // the CampaignBackoff length. Example: with a 60 s backoff and the last campaign 30 s
            // ago, it returns false, so the app open ad may show.
            boolean backoffElapsed = interstitialManager.isBackoffElapsed(currentActivity);
            // The ad shows only inside the backoff window, when an interstitial would itself be
            // refused, and never while a BLOCKED_MODE interaction has set the blocker.
            if (!backoffElapsed && !BlendedInterstitialManager.getInstance().blockerActive) {
                AdLogger.logDebug("BlendedAppOpenAdManager", "Will show ad.");
                FullScreenContentCallback callback = new BlendedAppOpenContentCallback(this);
                appOpenAd.setFullScreenContentCallback(callback);
                appOpenAd.show(currentActivity);
                AdLogger.logDebug("BlendedAppOpenAdManager", "onStart");
                // Returning here skips the diagnostic logging and the fetch below.
                return;
            }
        }

        // Reached when any gate fails; the branches that follow only log which condition held, to
        // trace why the ad was not shown.
        AdLogger.logDebug("BlendedAppOpenAdManager", "Can not show ad.");
        if (BlendedAppOpenAdManager.isShowingAd) {
            AdLogger.logDebug("BlendedAppOpenAdManager", "showAdIfAvailable - isShowingAd - true");
        } else {
            AdLogger.logDebug("BlendedAppOpenAdManager", "showAdIfAvailable - isShowingAd - false");
        }

        if (appOpenAd != null) {
            AdLogger.logDebug("BlendedAppOpenAdManager", "showAdIfAvailable - hasAd -  ad not null");
        } else {
            AdLogger.logDebug("BlendedAppOpenAdManager", "showAdIfAvailable - hasAd -  ad null");
        }

        if(currentActivity != null) {
            AdLogger.logDebug("BlendedAppOpenAdManager", "showAdIfAvailable - activity null -  currentActivity not null");
            // The backoff is read again only for the log; the earlier check may not have run if a
            // prior condition short-circuited.
            boolean backoffElapsed = BlendedInterstitialManager.getInstance().isBackoffElapsed(currentActivity);
            AdLogger.logDebug("BlendedAppOpenAdManager", "showAdIfAvailable - backoff elapsed - " + (backoffElapsed?"true":"false"));
        }else{
            AdLogger.logDebug("BlendedAppOpenAdManager", "showAdIfAvailable - activity null  -  currentActivity null");
        }

        // A fetch runs on every failed show, including when an ad is held but the backoff or
        // blocker stopped it; in that case fetchAd returns early because the ad is still fresh.
        fetchAd();
        AdLogger.logDebug("BlendedAppOpenAdManager", "onStart");
    }
}
