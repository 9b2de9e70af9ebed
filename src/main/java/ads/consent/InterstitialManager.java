/*
 * Requests, caches and shows one Mobile Ads interstitial at a time for an AdvertHost.
 * loadInterstitial and showCampaign stop when the activity is null or destroyed, when their own
 * entry point passed the throttle within the last 5 seconds, or while the shared AdFailureBackoff
 * is active. A call that reaches a request logs a counted event, sets loading and passes the
 * result to InterstitialLoadCallback. A show asked for mid-load polls every 500 ms on the main
 * looper through waitForLoadingAndShowInterstitial, which calls showLoadedAd once loading ends.
 * showLoadedAd removes the ad from the field and attaches an InterstitialCallback before showing.
 */
package ads.consent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.callbacks.AppDispatchRunnable;
import app.image3.EventCounter;
import config.RemoteConfig;
import ads.AdsAnalytics;
import uk.co.teldera.isubway.utils.AppUtils;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class InterstitialManager {

    public static final int STABLE = 0;

    /**
     * True from just before each InterstitialAd.load call; while set, loadInterstitial refuses a
     * second load and show requests wait by polling instead.
     */
    public boolean loading = false;

    public final AdvertHost host;

    /**
     * The loaded ad waiting to be shown; showLoadedAd clears it before showing, so a second
     * showLoadedAd call finds null instead of the same ad.
     */
    public InterstitialAd interstitialAd;

    /**
     * Created lazily on the main looper for polling; waitForLoadingAndShowInterstitial drops it
     * once loading has ended.
     */
    public Handler handler;

    public long lastShownTime = 0L;

    public final EventCounter analytics = new EventCounter(17);

    /**
     * Keeps separate 5-second windows for the load and show entry points, so a call to one does
     * not block the other.
     */
    public final RequestThrottle requestThrottle = new RequestThrottle();

    /**
     * Counts polls in the current wait; reset to 0 on timeout, when loading has ended, and when
     * showCampaign restarts a wait.
     */
    public final AtomicInteger waitAttempts = new AtomicInteger(0);

    public AdvertListener listener;

    /**
     * A null host is rejected at once with a RuntimeException, since the show paths call it
     * without a null check.
     */
    public InterstitialManager(AdvertHost host) {
        if (host == null) {
            throw new RuntimeException("Interstitial Manager is null");
        }
        this.host = host;
    }

    /**
     * Requests a fresh ad only when none is cached and none is loading; a cached ad instead makes
     * it call host.load with this manager and false, skipping the throttle and backoff checks.
     */
    public final void loadInterstitial(FragmentActivity activity, AdvertListener listener) {
        AdLogger.logInfo("e", "getCampaign lets get an interstitial ready");
        if (activity != null && !activity.isDestroyed()) {
            if (this.interstitialAd != null) {
                AdLogger.logInfo("e", "getCampaign - we already had an ad");
                host.load(activity, this, false);
                return;
            }


            if (loading) {
                AdLogger.logInfo("e", "getCampaign - we are already loading");
                return;
            }

            // The throttle is checked before the backoff, so a call stopped by the backoff still
            // starts a new 5-second throttle window for this key.
            if (requestThrottle.isRateLimited("admobGetCampaign")) {
                AdLogger.logDebug("e", "getCampaign called too quickly, abort");
                return;
            }

            AdFailureBackoff adFailureCurl = AdFailureBackoff.getInstance();
            // Equal times count as allowed: with nextAllowedTime at 1000, a call at 1000 proceeds
            // and one at 999 is counted as a backoff hit.
            boolean inBackoff = !(System.currentTimeMillis() >= adFailureCurl.nextAllowedTime);
            if (inBackoff) {
                AdsAnalytics.logEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
                return;
            }

            this.listener = listener;
            AdRequest adRequest = new AdRequest.Builder().build();
            Bundle bundle = new Bundle();
            String adUnitId = AdsAnalytics.admobInterstitialId;
            // A configured id takes precedence; the remote config value is used only when it is
            // null, and is logged and requested even if it is null too.
            if (adUnitId == null) {
                adUnitId = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
            }
            bundle.putString("admob_id", adUnitId);
            bundle.putString("type", "blended");
            bundle.putString("method", "getCampaign");
            bundle.putString("network", AppUtils.isNetworkAvailable(activity) ? "connected" : "unavailable");
            bundle.putInt("count", analytics.incrementCount(activity, "Ads_Admob_Interstitial_Requested"));
            AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Requested");
            loading = true;
            AdLogger.logMemoryEntry("getCampaign load");
            AdLogger.reportLog("e", "REQUESTED INTERSTITIAL LOAD");
            DebugNotifier notifier = EventCounter.getDebugNotifier();
            notifier.notifyInterstitialRequest(activity);
            InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialLoadCallback(this, activity, adUnitId));
        } else {
            AdLogger.logInfo("e", "getCampaign unable to - app not active");
        }
    }

    /**
     * Worked example: lastShownTime 1,000,000 and now 4,600,001 give 3,600,001 ms elapsed, over
     * the hour, so true; exactly 3,600,000 ms elapsed still returns false.
     */
    public final boolean isCacheExpired() {
        long startTime = this.lastShownTime;
        if (startTime == 0) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        long oneHourInMillis = 3600000L; // 1 hour

        return elapsed > oneHourInMillis;
    }


    /**
     * Shows through the wait path when an ad is cached or loading and the host is ready, and
     * otherwise requests a new load.
     */
    public final void showCampaign(FragmentActivity activity, AdvertListener listener) {
        AdLogger.logDebug("e", "showCampaign");
        AdLogger.reportLog("e", "showCampaign");
        if (activity != null && !activity.isDestroyed()) {

            AdFailureBackoff adFailureCurl = AdFailureBackoff.getInstance();
            long currentTime = System.currentTimeMillis();

            // Check if we are in any kind of backoff
            if (currentTime < adFailureCurl.nextAllowedTime) {
                AdLogger.logDebug("e", "showCampaign unable to - in backoff");
                AdsAnalytics.logEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
                return;
            }
            String adUnitId;


            // The backoff is checked before the throttle here, so a call refused for backoff does
            // not consume the 5-second show window.
            if (requestThrottle.isRateLimited("admobShowCampaign")) {
                AdLogger.logDebug("e", "showCampaign called too quickly, abort");
                return;
            }
            this.listener = listener;
            // With a cached ad nothing is shown unless the host is ready, and the call still
            // returns here without requesting another ad.
            if (interstitialAd != null) {
                AdLogger.logDebug("e", "showCampaign wait for load");
                if (host.isReady()) {
                    this.waitForLoadingAndShowInterstitial(activity);
                }
                return;
            }
            if (loading) {
                AdLogger.logDebug("e", "showCampaign already loading");
                if (host.isReady()) {
                    // Cancelling pending polls and zeroing the counter restarts the wait with a
                    // full 10 attempts for this newer request.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        waitAttempts.set(0);
                    }
                    AdsAnalytics.logEvent("Ads_Admob_Interstitial_Wait");
                    this.waitForLoadingAndShowInterstitial(activity);
                }
                return;
            }
            if (!host.isLoaded()) {
                AdLogger.logDebug("e", "showCampaign not safe to show interstitial");
                return;
            }
            adUnitId = AdsAnalytics.admobInterstitialId;
            if (adUnitId == null) {
                adUnitId = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
            }
            // A null id after both lookups only logs a warning event; loading stays false, so a
            // later call can try again.
            if (adUnitId == null) {
                AdLogger.logDebug("e", "getInterstitialId returned null, abort");
                AdsAnalytics.logEvent("WARNING_admob_interstitial_id_null");
            } else {
                // MobileAds.setRequestConfiguration applies the test device list to all later
                // requests in the process, not only this one.
                boolean testMode = AdsAnalytics.testDeviceId != null;
                if (testMode) {
                    AdLogger.logDebug("e", "showCampaign test mode enabled");
                    List testDeviceIds = Collections.singletonList(AdsAnalytics.testDeviceId);
                    RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(requestConfiguration);
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                String admobId = AdsAnalytics.admobInterstitialId;
                if (admobId == null) {
                    admobId = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
                }

                Bundle bundle = androidx.core.os.BundleKt.bundleOf(new kotlin.Pair<>("admob_id", admobId));
                bundle.putString("type", host.isReady() ? "blended" : "normal");
                bundle.putString("method", "showCampaign");
                bundle.putString("network", AppUtils.isNetworkAvailable(activity) ? "connected" : "unavailable");
                bundle.putInt("count", analytics.incrementCount(activity, "Ads_Admob_Interstitial_Requested"));
                AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Requested");
                loading = true;
                AdLogger.reportLog("e", "showCampaign load");
                AdLogger.reportLog("e", "REQUESTED INTERSTITIAL LOAD");
                DebugNotifier notifier = EventCounter.getDebugNotifier();
                notifier.notifyInterstitialRequest(activity);
                InterstitialLoadCallback loadCallback = new InterstitialLoadCallback(this, admobId, activity);
                InterstitialAd.load(activity, admobId, adRequest, loadCallback);
            }
        } else {
            AdLogger.logDebug("e", "showCampaign unable to - app not active");
        }
    }

    /**
     * Shows the cached ad if every gate passes. Each refusal logs its own analytics event, except
     * a host that is not loaded, which only logs debug text.
     */
    public final void showLoadedAd(FragmentActivity activity) {
        AdLogger.logDebug("e", "showLoadedAd");
        AdLogger.logMemoryEntry("showLoadedAd");
        AdLogger.reportLog("e", "showLoadedAd");
        Bundle bundle = new Bundle();
        bundle.putString("method", "showLoadedAd");
        bundle.putString("type", host.isReady() ? "blended" : "normal");
        if (interstitialAd == null) {
            AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Show_But_Null");
            return;
        }

        boolean adsPaused = !host.isLoaded();
        if (adsPaused) {
            AdLogger.logDebug("e", "showLoadedAd not able to show interstitial - background or blocked");
            return;
        }
        if (activity != null && !activity.isDestroyed()) {
            AdStateTracker adState = AdStateTracker.getInstance();
            boolean isForeground =
                    (!adState.adsPaused && activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0);
            if (isForeground) {
                // An ad older than an hour is only reported, not discarded; it is still shown
                // below.
                if (this.isCacheExpired()) {
                    AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Cache_1hr");
                }
                InterstitialAd adToShow = this.interstitialAd;
                // Clearing the field before show means any later load or show call finds no cached
                // ad.
                interstitialAd = null;
                AdLogger.reportLog("e", "showCampaign allowed");
                adToShow.setFullScreenContentCallback(new InterstitialCallback(this, activity, adToShow));
                AdLogger.logMemoryEntry("showLoadedAd show");
                DebugNotifier notifier = EventCounter.getDebugNotifier();
                notifier.loadPreferences(activity);
                if (notifier.enabled) {
                    String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                    notifier.showNotification(activity, "Interstitial Shown", "Time: " + time);
                }

                adToShow.show(activity);
                return;
            } else {
                AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Show_Background");
                return;
            }
        } else {
            AdsAnalytics.logEvent(bundle, "Ads_Admob_Interstitial_Show_But_Dead");
        }
    }

    public final void waitForLoadingAndShowInterstitial(FragmentActivity activity) {
        if (activity != null) {
            if (activity.isDestroyed()) {
                return;
            }
            
            
            boolean blocked = !host.isLoaded();
            if (blocked) {
                AdLogger.logInfo("e", "waitForLoadingAndShowInterstitial - blocker is in place");
                return;
            }
            if (loading) {
                int attempts = waitAttempts.getAndIncrement();
                // getAndIncrement returns 0 through 9 for ten delayed posts of 500 ms; the call
                // that reads 10 resets the counter and logs a timeout.
                if (attempts < 10) {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }

                    // Wait another 500ms
                    AppDispatchRunnable runnable = new AppDispatchRunnable(4, this, activity);
                    handler.postDelayed(runnable, 500L);
                } else {
                    waitAttempts.set(0);
                    AdLogger.logInfo("e", "Loading interstitial ad timed out");
                }
            } else {
                // Loading has ended, so the counter and any pending polls are dropped before
                // deciding whether there is anything to show.
                waitAttempts.set(0);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }

                InterstitialAd loadedAd = this.interstitialAd;
                // An ad present while the activity is below RESUMED is kept, not shown, and no new
                // poll is scheduled for it.
                if (loadedAd != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    showLoadedAd(activity);
                } else {
                    AdLogger.logInfo("e", "No interstitial ad to show");
                }
            }
        }
    }
}
