/*
 * Loads an app open ad and shows it when the whole process comes back to the foreground. The
 * constructor registers the instance as a process lifecycle observer and as an activity lifecycle
 * callback. The activity callbacks keep currentActivity set to the last started or resumed
 * activity. onStart, fired on the process foreground, either shows the held ad on that activity or
 * calls fetchAd to load one. The loaded ad and its load time sit in public fields, and the ad
 * counts as usable only for under four hours after loading.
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

import adsupport.AppOpenContentCallback;
import ads.AdsAnalytics;
import ads.consent.AdLogger;

public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public final String adUnitId;

    /**
     * Static, so every instance shares it; onStart reads it and will not show an ad while it is
     * true.
     */
    public static boolean isShowingAd = false;

    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;

    /**
     * Epoch milliseconds of the last successful load, 0 until then, so the age check treats a
     * manager that never loaded as stale.
     */
    public long loadTime = 0;

    public AppOpenAdManager(Application parentApp, String adUnitId) {
        this.adUnitId = adUnitId;
        // Observing the process lifecycle makes onStart fire when the app as a whole moves to the
        // foreground, not once for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        parentApp.registerActivityLifecycleCallbacks(this);
    }

    public final void fetchAd() {
        // A fresh ad already held stops a second request from replacing it.
        if (isAdAvailable()) {
            return;
        }
        AppOpenAdLoadCallback loadCallback = new AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = System.currentTimeMillis();
                AdsAnalytics.logEvent("App_Open_Ad_Requested_Success");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Bundle bundle = new Bundle();
                if (loadAdError != null) {
                    bundle.putString("error", loadAdError.getMessage());
                }
                AdsAnalytics.logEvent(bundle, "App_Open_Ad_Request_Error");
            }
        };
        // Without a live activity or an ad unit id no request is made, no Requested event is
        // logged and the callback is dropped.
        if (currentActivity != null && adUnitId != null) {
            AdRequest request = new AdRequest.Builder().build();
            // The load is asynchronous: onAdLoaded fills appOpenAd and loadTime later, so
            // isAdAvailable stays false until then.
            AppOpenAd.load(currentActivity, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            Bundle bundle = new Bundle();
            bundle.putString("admob_id", adUnitId);
            AdsAnalytics.logEvent(bundle, "App_Open_Ad_Requested");
        }
    }

    // an ad is only usable for four hours after it was loaded
    private boolean isAdAvailable() {
        // Four hours is 14,400,000 ms; with loadTime 0 the age equals the current epoch time, so
        // the stale event is logged even when no ad was ever loaded.
        if (System.currentTimeMillis() - loadTime >= 4 * 3600000L) {
            AdsAnalytics.logEvent("App_Open_Ad_Stale");
        }
        // The clock is read again here; an ad loaded 3 h 59 min ago passes, and one loaded exactly
        // 4 h ago fails.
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
        // Destroying any activity clears the reference, even one that is not current, so nothing
        // is shown or fetched until another activity starts or resumes.
        currentActivity = null;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (!isShowingAd) {
            // Showing needs a fresh ad and a live activity; otherwise a load is started so an ad
            // may be ready on the next foreground entry.
            if (isAdAvailable() && currentActivity != null) {
                AdLogger.logDebug("AppOpenAdManager", "Will show ad.");
                FullScreenContentCallback callback = new AppOpenContentCallback(this);
                appOpenAd.setFullScreenContentCallback(callback);
                appOpenAd.show(currentActivity);
            } else {
                AdLogger.logDebug("AppOpenAdManager", "Can not show ad.");
                fetchAd();
            }
        } else {
            AdLogger.logDebug("AppOpenAdManager", "Can not show ad.");
            // A load is tried even while an ad is showing; fetchAd returns at once if the held ad
            // is still fresh.
            fetchAd();
        }
        AdLogger.logDebug("AppOpenAdManager", "onStart");
    }
}
