package app.transit;

import androidx.lifecycle.LifecycleOwner;

import ads.consent.AdLogger;
import ads.consent.AdStateTracker;

import app.analytics.Analytics;

import uk.co.teldera.isubway.ui.HomeActivity;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Toggles AdStateTracker.adsPaused as the app enters the foreground or background, and logs each
 * switch to analytics.
 */
public final class AppLifecycleObserver implements androidx.lifecycle.DefaultLifecycleObserver {
    // app coming to foreground
    @Override
    public final void onResume(LifecycleOwner owner) {
        HomeActivity homeActivity0 = AdsManager.activity;
        AppUtils.log("f", "LifecycleObserver onResume");

        AdStateTracker tracker = AdStateTracker.getInstance();
        // Throws if getInstance returns null.
        tracker.getClass();
        AdLogger.logDebug("v", "onAppInForeground");
        AdLogger.reportLog("v", "app coming to foreground");
        // Foreground clears the pause flag that onPause sets.
        tracker.adsPaused = false;
        Analytics.logEventName("Ad_Manager_Foreground");
    }


    // app going to background
    @Override
    public final void onPause(LifecycleOwner owner) {
        HomeActivity homeActivity0 = AdsManager.activity;
        AppUtils.log("f", "LifecycleObserver onPause");

        AdStateTracker tracker = AdStateTracker.getInstance();
        tracker.getClass();
        AdLogger.logDebug("v", "onAppInBackground");
        AdLogger.reportLog("v", "app going to background");
        // Background sets the pause flag. It stays set until onResume runs again.
        tracker.adsPaused = true;
        Analytics.logEventName("Ad_Manager_Background");
    }
}
