package app.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.ump.ConsentInformation;
import com.melvovio.advertising.BlendedInterstitialManager;
import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.BillingClientManager;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import com.melvovio.subscription.library.x_2;
import com.teldera.tube.Market.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;

import app.analytics.Analytics;
import config.RemoteConfig;
import app.image3.EventCounter;
import ads.AdsAnalytics;
import app.transit.AdsManager;
import app.transit.OnboardingState;
import ads.consent.InterstitialCampaign;
import ads.consent.AdInitState;
import ads.consent.AdLogger;
import ads.consent.AdStateTracker;
import ads.consent.BlendedInterstitialController;
import ads.consent.InterstitialRefreshManager;
import ads.consent.RefreshManager;
import onboarding.BillingReadyListener;
import uk.co.teldera.isubway.drawer.MXDrawerLayout;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Runs one deferred step of HomeActivity, chosen by mode. Modes 0 to 9 each have their own case,
 * and any other value runs finishStartup. Each instance does its work once per run() call and
 * keeps no state of its own.
 */
public final class HomeDeferredAction implements Runnable {
    public final int mode;
    public final HomeActivity homeActivity;

    public HomeDeferredAction(HomeActivity activity, int mode) {
        this.mode = mode;
        this.homeActivity = activity;
    }

    @Override
    public final void run() {
        // These two values are set up once for the whole switch. Cases 3 and 5 use
        // interactionType, and cases 2 and 9 use readyState.
        BlendedInterstitialManager.InteractionType interactionType = BlendedInterstitialManager.InteractionType.MINOR_INTERACTION;
        BillingHandler.InitialisationState readyState = BillingHandler.InitialisationState.STATE_READY;
        switch (mode) {
            case 0: {
                AppUtils.logInfo("HomeActivity", "Consent Form Enabled in Remote Config");
                ConsentCallback listener = homeActivity.consentCallback;
                homeActivity.consentManager.requestConsent(homeActivity, listener);
                break;
            }
            // The drawer highlight is only set when the drawer exists, but the plan route item is
            // selected either way.
            case 1: {
                MXDrawerLayout drawerLayout = homeActivity.drawer;
                if (drawerLayout != null) {
                    drawerLayout.setSelectedMenuItem(R.id.drawer_plan_route);
                }
                homeActivity.selectDrawerItem(R.id.drawer_plan_route, null);
                break;
            }
            case 2: {
                // Emulator builds continue without waiting for billing to be ready
                if (BillingClientManager.getInstance().initialisationState == readyState || Build.FINGERPRINT.contains("generic")) {
                    OnboardingFlow onboardingFlow = homeActivity.onboardingFlow;
                    if (onboardingFlow != null) {
                        // Mode 0 is Context.MODE_PRIVATE.
                        SharedPreferences sharedPreferences = homeActivity.getSharedPreferences(homeActivity.getString(R.string.onboarding_prefs_path), 0);
                        OnboardingState.seenAsSubscriber = sharedPreferences.getBoolean("seen_as_sub", false);
                        OnboardingState.seenWithGdprV3 = sharedPreferences.getBoolean("seen_with_gdpr_v3", false);
                        if (BillingClientManager.getInstance().initialisationState == readyState) {
                            // The result is kept both here and in OnboardingState.subscribed, so
                            // later code can read the same value.
                            boolean subscribed = OnboardingState.subscribed = BillingClientManager.getInstance().isSubscribed();
                            // The checks run in a fixed order. Anyone who has not seen the GDPR v3
                            // onboarding sees it first. Next, a former subscriber who is no longer
                            // subscribed gets onboarding with subscriptionLapsed set. Everyone
                            // else gets either the offer or the end of onboarding.
                            if (!OnboardingState.seenWithGdprV3) {
                                onboardingFlow.showOnboarding();
                            } else if (!subscribed && OnboardingState.seenAsSubscriber) {
                                OnboardingState.subscriptionLapsed = true;
                                onboardingFlow.showOnboarding();
                            } else {
                                SubscriptionFlowManager.getInstance();
                                if (SubscriptionFlowManager.shouldShowSubscriptionOffer(homeActivity)) {
                                    onboardingFlow.showSubscriptionOffer();
                                } else {
                                    onboardingFlow.finishOnboarding();
                                }
                            }
                        } else {
                            // Billing is not ready yet here, which only happens on the emulator
                            // path. The decision is handed to BillingReadyListener to finish
                            // later.
                            BillingClientManager.getInstance().addListener(new BillingReadyListener(onboardingFlow, homeActivity));
                        }
                    }
                }
                break;
            }
            case 3: {
                // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which lets the system choose the
                // orientation again.
                homeActivity.setRequestedOrientation(-1);
                AppUtils.logInfo("HomeActivity", "onSubscriptionScreenDismissed ads ready? " + AdsManager.ready);
                // Ads are only resumed when AdsManager reports them ready. The subscription UI is
                // refreshed in both cases.
                if (AdsManager.ready) {
                    homeActivity.adsResumed = homeActivity.resumeAds();
                    if (AdInitState.initialized.get()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ads_unpaused", "HomeActivity");
                        Analytics.logBundleEvent(bundle, "user_action");
                    }
                    AdsManager.triggerBlendedInterstitial(homeActivity, interactionType, homeActivity);
                }
                homeActivity.refreshSubscriptionUi();
                break;
            }
            // Copies the interstitial refresh settings from remote config into the manager, then
            // runs the refresh check inline.
            case 4: {
                boolean refreshEnabled = RemoteConfig.getInstance().getBoolean("ad_interstitial_refresh_enabled");
                AppUtils.logInfo("HomeActivity", "interstitial refresh enabled? " + refreshEnabled);
                if (refreshEnabled) {
                    InterstitialRefreshManager manager = homeActivity.interstitialRefreshManager;
                    if (manager != null) {
                        long backoffSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");
                        AdLogger.reportLog("e0", "setBackoffSeconds [" + backoffSeconds + "]");
                        manager.refreshLimitSeconds = backoffSeconds;
                        long refreshSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_refresh_seconds");
                        AdLogger.reportLog("e0", "setRefreshDelaySeconds [" + refreshSeconds + "]");
                        manager.refreshIntervalSeconds = refreshSeconds;
                        // The remote value is a long and is narrowed to int here.
                        int maxCount = (int) RemoteConfig.getInstance().getLong("ad_interstitial_max_count_per_backoff");
                        AdLogger.reportLog("e0", "setMaxCount [" + maxCount + "]");
                        manager.maxAdsPerPeriod = maxCount;
                        // The refresh is not started during the first session
                        if (AppUtils.getSessionCount(homeActivity) > 1L) {
                            AdLogger.logDebug("e0", "onResume");
                            CountDownTimer timer = manager.refreshTimer;
                            if (timer != null) {
                                // Any running countdown is cancelled before the state is checked
                                // again, so at most one refresh timer is active.
                                timer.cancel();
                            }
                            AdLogger.logDebug("e0", "checkRefreshState");
                            Reference<?> activityRef = manager.activityRef;
                            // activityRef is a weak reference. If the activity has been collected,
                            // the check stops without showing anything.
                            if (activityRef != null && activityRef.get() != null) {
                                AdsListener displayCheck = manager.listener;
                                if (displayCheck == null) {
                                    AdLogger.logError("e0", "checkRefreshState null listener, abort");
                                } else if (!displayCheck.canShowAds()) {
                                    AdLogger.logError("e0", "checkRefreshState permission to show declined, abort");
                                } else if (InterstitialCampaign.hasJustShownInterstitial((Context) manager.activityRef.get())) {
                                    AdLogger.logError("e0", "checkRefreshState have shown one too recently, skip");
                                } else if (manager.interstitialShown) {
                                    AdLogger.logDebug("e0", "checkRefreshState has see onResume interstitial, abort");
                                    manager.interstitialShown = false;
                                } else {
                                    long now = new Date().getTime();
                                    long periodStart = ((Context) manager.activityRef.get()).getSharedPreferences("AdvertisingPreferences", 0)
                                            .getLong("DateOfPrimaryInterstitialForPeriod", -1L);
                                    AdLogger.logDebug("e0", "checkRefreshState adBackoff [" + manager.refreshLimitSeconds + "]");
                                    AdLogger.logDebug("e0", "checkRefreshState adMaxCount [" + manager.maxAdsPerPeriod + "]");
                                    // -1 is the default when no period has been stored. On first
                                    // use, the period start is saved as now minus 5 ms and the
                                    // count is set to 1. Nothing is shown and no timer is started.
                                    if (periodStart == -1L) {
                                        AdLogger.logDebug("e0", "checkRefreshState First time user");
                                        AdLogger.logDebug("e0", "checkRefreshState Reset number of interstitials for backoff period");
                                        ((Context) manager.activityRef.get()).getSharedPreferences("AdvertisingPreferences", 0)
                                                .edit().putLong("DateOfPrimaryInterstitialForPeriod", now - 5L)
                                                .apply();
                                        manager.setNumberOfAdsThisPeriod((Context) manager.activityRef.get(), 1L);
                                        AdLogger.logDebug("e0", "checkRefreshState, abort");
                                    } else {
                                        long timeSincePeriodStart = new Date().getTime() - periodStart;
                                        AdLogger.logDebug("e0", "checkRefreshState timeSinceFirstAdInBackoffPeriodSeen [" + timeSincePeriodStart + "]");
                                        // Backoff is stored in seconds and compared in
                                        // milliseconds. For example, a backoff of 600 gives 600000
                                        // ms, so once 10 minutes have passed the count is reset to
                                        // 1 and an ad is shown at once.
                                        if (timeSincePeriodStart >= manager.refreshLimitSeconds * 1000L) {
                                            AdLogger.logDebug("e0", "checkRefreshState Time since first ad in backoff is >= the time of a single backoff period");
                                            AdLogger.logDebug("e0", "checkRefreshState Reset number of interstitials for backoff period");
                                            manager.setNumberOfAdsThisPeriod((Context) manager.activityRef.get(), 1L);
                                            AdsAnalytics.logEvent("Ads_Interstitial_Refresh_Req_Immediate");
                                            AdLogger.logDebug("e0", "checkRefreshState Show ad now");
                                            AdLogger.reportLog("e0", "checkRefreshState Show ad now");
                                            manager.showCampaignNow();
                                        } else {
                                            AdLogger.logDebug("e0", "checkRefreshState Time since first ad in backoff is <= the time of a single backoff period");
                                            AdLogger.logDebug("e0", "checkRefreshState No of views [" + ((Context) manager.activityRef.get())
                                                    .getSharedPreferences("AdvertisingPreferences", 0)
                                                    .getLong("NumberOfAdsForInterstitialPeriod", 0L) + "]");
                                            // The comparison is <=. With maxCountPerBackoff 3, a
                                            // stored count of 3 still starts the timer, and only a
                                            // count of 4 or more cancels it.
                                            if (((Context) manager.activityRef.get())
                                                    .getSharedPreferences("AdvertisingPreferences", 0)
                                                    .getLong("NumberOfAdsForInterstitialPeriod", 0L) <= manager.maxAdsPerPeriod) {
                                                AdLogger.logDebug("e0", "checkRefreshState User has not seen max number of ads per backoff period, star timer");
                                                AdLogger.reportLog("e0", "checkRefreshState User has not seen max number of ads per backoff period, star timer");
                                                manager.startTimerToNextRefresh(manager.refreshIntervalSeconds);
                                            } else {
                                                AdLogger.logDebug("e0", "checkRefreshState User has seen max number of ads per backoff period, cancel timer");
                                                AdLogger.reportLog("e0", "checkRefreshState User has seen max number of ads per backoff period, cancel timer");
                                                CountDownTimer periodTimer = manager.refreshTimer;
                                                if (periodTimer != null) {
                                                    periodTimer.cancel();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                AdLogger.logError("e0", "checkRefreshState null activity, abort");
                            }
                        }
                    }
                }
                break;
            }
            // The blended refresh manager is set up on every run. Its backoff is saved under
            // "AdvertisingPreferencesBlended", separate from the preferences used in case 4.
            case 5: {
                RefreshManager refreshManager = homeActivity.refreshManager;
                if (refreshManager != null) {
                    refreshManager.listener = homeActivity.blendedListener;
                    long backoffSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");
                    AdLogger.reportLog("j", "setBackoffSeconds [" + backoffSeconds + "]");
                    homeActivity.getSharedPreferences("AdvertisingPreferencesBlended", 0).edit()
                            .putLong("InterstitialBackoff", backoffSeconds).apply();
                    // A weak reference, so the manager does not keep the activity alive.
                    refreshManager.activityRef = new WeakReference<>(homeActivity);
                    AdStateTracker tracker = AdStateTracker.getInstance();
                    AdLogger.logDebug("v", "onAppInForeground");
                    AdLogger.reportLog("v", "app coming to foreground");
                    // The foreground state is updated before any load is attempted.
                    tracker.adsPaused = false;
                    if (AppUtils.getSessionCount(homeActivity) > 1L) {
                        AppUtils.logInfo("HomeActivity", "resumeInterstitialRefreshManager onResume");
                        AdLogger.logDebug("j", "onResume");
                        // If ads are paused or there is no activity reference, only the refresh is
                        // scheduled. Loading also requires consent that allows ad requests.
                        if (!AdStateTracker.getInstance().adsPaused && refreshManager.activityRef != null) {
                            ConsentInformation consentInformation = EventCounter.getConsentManager().consentInformation;
                            if (consentInformation == null || !consentInformation.canRequestAds()) {
                                AdLogger.logError("j", "onResume cannot yet request");
                            } else {
                                AdLogger.logDebug("j", "onResume can request");
                                BlendedInterstitialController.getInstance().preLoadCampaign((FragmentActivity) refreshManager.activityRef.get(), refreshManager);
                                refreshManager.checkRefreshState();
                            }
                        } else {
                            refreshManager.checkRefreshState();
                        }
                    } else {
                        AppUtils.logInfo("HomeActivity", "resumeInterstitialRefreshManager onResume blocked for first session");
                    }
                    // adsPaused is only cleared once AdsManager is initialised. The interaction is
                    // registered either way.
                    if (homeActivity.adsPaused) {
                        if (AdInitState.initialized.get()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ads_unpaused", "HomeActivity");
                            Analytics.logBundleEvent(bundle, "user_action");
                            homeActivity.adsPaused = false;
                        }
                        AdsManager.triggerBlendedInterstitial(homeActivity, interactionType, homeActivity);
                    }
                }
                break;
            }
            // Fallback for when consent did not arrive in time. Non-personalised mode is set
            // before ads start, and any exception is logged and ignored.
            case 6: {
                try {
                    if (!homeActivity.isDestroyed() && homeActivity.waitingForConsentForm) {
                        Analytics.logEvent("WARN_consent_timeout");
                        AppUtils.logInfo("HomeActivity", "setupAdvertising still waiting for consent, starting ads in non personalised mode");
                        AdsManager.setReadyListener(homeActivity);
                        AdsManager.fetchConfig(homeActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 7: {
                SubscriptionFlowManager.getInstance();
                SubscriptionFlowManager.showUpsell(homeActivity);
                break;
            }
            // Opens the free trial screen from a remote upsell trigger, with both bar heights set
            // to 0.
            case 8: {
                SubscriptionFlowManager.getInstance();
                AppLog.debug("c1", "showFreeTrialExperimentAfterRemoteUpsellTrigger user hasn't had a free trial before, show the free trial screen");
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromOnboarding", false);
                bundle.putBoolean("offerFreeTrial", true);
                bundle.putBoolean("fromRemoteUpsell", true);
                bundle.putInt("statusBarHeight", 0);
                bundle.putInt("navigationBarHeight", 0);
                DialogFragment dialog = x_2.newInstance(bundle);
                // The dialog is only shown while the activity is resumed
                if (homeActivity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                    dialog.show(homeActivity.getSupportFragmentManager(), "x");
                }
                break;
            }
            case 9: {
                // The subscription screen is only opened when billing is ready. Otherwise this
                // mode does nothing.
                if (BillingClientManager.getInstance().initialisationState == readyState) {
                    SubscriptionFlowManager.getInstance().showSubscriptionScreen(homeActivity, false, true, "IAM");
                }
                break;
            }
            default: {
                homeActivity.finishStartup();
                break;
            }
        }
    }
}
