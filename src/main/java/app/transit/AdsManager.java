/*
 * Static entry points for the app's ad state. removeAds spreads the ad-free flag to
 * AdStateTracker, its banner listeners and the registered HomeActivity. setAdmobKeys copies
 * remote-config values into AdsAnalytics. fetchConfig starts a remote-config fetch.
 * triggerBlendedInterstitial checks several conditions and then posts a delayed task on the main
 * thread. The state lives in public static fields that other code reads and sets.
 */
package app.transit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.advertising.BlendedInterstitialManager;

import ads.AdsAnalytics;

import java.util.ArrayList;

import ads.consent.AdvertListener;
import ads.consent.AdViewCallback;
import ads.consent.AdStateTracker;
import ads.consent.AdBannerManager;
import ads.consent.AdLogger;

import config.RemoteConfig;

import app.loader.InitTask;

import uk.co.teldera.isubway.ui.HomeActivity;

import uk.co.teldera.isubway.utils.AppUtils;

public final class AdsManager {
    public AppLifecycleObserver lifecycleObserver;
    public static HomeActivity activity;
    public static HomeActivity activityRef;
    /**
     * Set by removeAds. No method here clears it.
     */
    public static boolean adsRemoved = false;
    /**
     * Created on first getInstance call and reused afterwards.
     */
    public static AdsManager instance = null;
    /**
     * triggerBlendedInterstitial does nothing while this is false, and no method here sets it.
     */
    public static boolean ready;
    public static HomeActivity readyListener;

    /**
     * A null context reads as disabled. Otherwise the flag comes from the "ads_prefs" preferences
     * opened in mode 0 (private) and defaults to false.
     */
    public static boolean isBlendedDebugEnabled(Context context) {
        if(context == null) {
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences("ads_prefs", 0);
        return prefs.getBoolean("blended_ads_debug", false);
    }

    public static boolean isBlendedModeEnabled() {
        return RemoteConfig.getInstance().getBoolean("ad_interstitial_blended_mode");
    }

    public static AdsManager getInstance() {
        if (instance == null) {
            AdsManager.instance = new AdsManager();
        }

        return AdsManager.instance;
    }

    public static void setReadyListener(HomeActivity readyListener) {
        AppUtils.log("f", "listenForReady");
        AdsManager.readyListener = readyListener;
    }

    /**
     * Order of steps: set the static flag, then the tracker flag, then make each non-null tracker
     * listener recheck its banner, then tell activityRef if one is set.
     */
    public static void removeAds() {
        AppUtils.log("f", "removeAdsPurchased");

        AdsManager.adsRemoved = true;
        AdStateTracker tracker = AdStateTracker.getInstance();
        tracker.getClass();
        AdLogger.logDebug("v", "setAdvertisingInAppPurchaseState data[A6h5J8ucr6]");
        tracker.adsRemoved = true; //设置关闭广告状态
        AdLogger.logDebug("v", "notifyListenersOfStateChange");
        // Every non-null listener is cast to AdBannerManager, so any other callback type would
        // throw ClassCastException here.
        for (AdViewCallback callback : (ArrayList<AdViewCallback>) tracker.listeners) {
            if (callback != null) {
                AdBannerManager bannerManager = (AdBannerManager) callback;
                AdLogger.logDebug("y", "onRemoveAdsStateChange");
                bannerManager.checkBannerShouldDisplay();
            }
        }
        HomeActivity activityRef0 = AdsManager.activityRef;
        if (activityRef0 != null) {
            ((HomeActivity)activityRef0).onAdsRemoved();
        }

    }

    public static void setAdmobKeys() {
        if (!AdsManager.isBlendedModeEnabled()) {
            // The remote long is narrowed to int, so values outside the int range wrap.
            AdsAnalytics.interstitialBackOff = ((int)RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds"));
        } else {
            // In blended mode the backoff is fixed at 600000 and the remote value is ignored.
            AdsAnalytics.interstitialBackOff = 600000;
        }

        //设置admob相关key值
        String s1 = RemoteConfig.getInstance().getString("ad_admob_banner_id");
        String s2 = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
        AdLogger.reportLog("d2", "setAdmobKeys banner = " + s1);
        AdLogger.reportLog("d2", "setAdmobKeys interstitial = " + s2);

        int mode = AdsAnalytics.mode;
        AdLogger.logDebug("i0", "setAdmobKeys banner[" + s1 + "] interstitial[" + s2 + "]");
        // The ids are stored as fetched, with no check for empty values.
        AdsAnalytics.bannerAdUnitId = s1;
        AdsAnalytics.admobInterstitialId = s2;
    }

    public static void fetchConfig(Context context) {
        RemoteConfig.getInstance().fetch(new InitTask(context, 6));
    }

    public static void onDeepLinkOpened() {
        AdStateTracker tracker = AdStateTracker.getInstance();
        tracker.getClass();
        AdLogger.logDebug("v", "onAppOpenedFromDeepLink");
        tracker.adsFlagged = true;
    }

    /**
     * Returns early when the activity is null, when the user is ad-free, when blended mode is off,
     * when the ready flag is false, or when this is the first session. For example, a session
     * count of 1 only logs, while 2 schedules the task.
     */
    public static void triggerBlendedInterstitial(FragmentActivity fragment, BlendedInterstitialManager.InteractionType type,AdvertListener listener) {
        AppUtils.log("f", "triggerBlendedInterstitial");
          if (fragment == null) {
            return;
        }

        if (!AppUtils.isAdFree()&&AdsManager.isBlendedModeEnabled()){
            if (!AdsManager.ready) {
            }
            else{
                long sessionIndex = AppUtils.getSessionCount(fragment);
                if (sessionIndex > 1){
                        // The task runs on the main thread 500 ms later and receives the activity,
                        // the constant 3, the interaction type and the listener.
                        new Handler(Looper.getMainLooper()).postDelayed(new com.vungle.ads.internal.network.k_2(fragment, 3, type, listener), 500L);
                }
                else{
                    AppUtils.log("f", "triggerBlendedInterstitial first session so no interstitials");
                }
            }
        }

    }

    /** Opens the Google ad inspector; its closing is logged. */
    public void showAdInspector(android.app.Activity activity) {
        com.google.android.gms.ads.MobileAds.openAdInspector(activity, error -> AppUtils.log("AdsManager", "ad inspector closed: " + error));
    }
}
