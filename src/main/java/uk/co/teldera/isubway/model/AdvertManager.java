/*
 * Keeps app-wide ad state in static fields and passes changes on to AdStateManager and AdConfig.
 * removeAdsPurchased sets the purchase flags, then notifies state listeners and the home screen.
 * refreshAdvertConfig passes a remote-config value to com.vungle.warren.utility.e.k0 and copies
 * the AdMob ids into AdConfig. The nested observer, attached through the singleton, mirrors
 * foreground and background into AdStateManager. Blended interstitials are scheduled only when the
 * remote flag allows it, 500 ms later on the main thread.
 */
package uk.co.teldera.isubway.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melvovio.advertising.AdStateManager;
import com.melvovio.advertising.BlendedInterstitialManager;

import app.analytics.Analytics;

import adcore.InterstitialCallback;
import adcore.Logger;

import uk.co.teldera.isubway.ui.HomeActivity;

import config.RemoteConfig;

import adconfig.AdConfig;

/*
 * Common manager for google advertising.
 */

public final class AdvertManager {
    /**
     * Created on the first getInstance call; the instance holds only lifecycleObserver, since
     * every other member is static.
     */
    public static AdvertManager instance;
    public LifecycleObserver lifecycleObserver;
    public static HomeScreen homeScreen;
    public static AdvertCallback advertCallback;
    public static HomeActivity homeActivity;

    public static boolean deepLinkOpened = false;

    /**
     * Returns false for a null context or when ads_prefs has no blended_ads_debug entry.
     */
    public static boolean isBlendedAdsDebug(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("blended_ads_debug", false);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Ads Removed flag
    public static boolean adsRemoved = false;

    /*
     * Returns the singleton instance of the Advert Manager
     */
    public static AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }

    public static void removeAdsPurchased() {
        AdConfig.log("AdvertManager", "removeAdsPurchased");
        // Set before the listeners run, so they and onAdsRemoved already see the purchased state.
        adsRemoved = true;
        AdStateManager stateManager = AdStateManager.getInstance();
        Logger.log("e", "setAdvertisingInAppPurchaseState data[A6h5J8ucr6]");
        stateManager.adsPurchased = true;
        Logger.log("e", "notifyListenersOfStateChange");
        // Null entries in the listener list are skipped instead of breaking the loop.
        for (AdStateManager.StateListener stateListener : stateManager.listeners) {
            if (stateListener != null) {
                stateListener.onStateChanged();
            }
        }
        // The cast needs the registered HomeScreen to be a HomeActivity; any other implementation
        // throws ClassCastException here.
        if (homeScreen != null) {
            ((HomeActivity) homeScreen).onAdsRemoved();
        }
    }

    public static void refreshAdvertConfig() {
        // Outside blended mode the remote seconds value is narrowed from long to int, so a value
        // beyond the int range wraps; blended mode passes the fixed 600000 instead.
        if (!isBlendedInterstitialMode()) {
            com.vungle.warren.utility.e.k0((int) RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds"));
        } else {
            com.vungle.warren.utility.e.k0(600000);
        }
        // Both ids are read again on each refresh, so a changed remote value replaces the AdConfig
        // ids the next time this runs.
        String banner = RemoteConfig.getInstance().getString("ad_admob_banner_id");
        String interstitial = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
        setAdmobKeys(banner, interstitial);
    }

    private static void setAdmobKeys(String banner, String interstitial) {
        Logger.log("r", "setAdmobKeys banner[" + banner + "] interstitial[" + interstitial + "]");
        AdConfig.admobBannerId = banner;
        AdConfig.admobInterstitialId = interstitial;
    }

    public static void onAppOpenedFromDeepLink() {
        AdStateManager stateManager = AdStateManager.getInstance();
        Logger.log("e", "onAppOpenedFromDeepLink");
        stateManager.openedFromDeepLink = true;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Lifecycle Observer
    public final void addLifecycleObserver(@NonNull LifecycleOwner lifecycleOwner) {
        AdConfig.log("AdvertManager", "addLifecycleObserver");
        // One observer is reused, so adding it to several owners makes their resume and pause
        // events all write the same inBackground flag, with the latest event winning.
        if (lifecycleObserver == null) {
            lifecycleObserver = new LifecycleObserver();
        }
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
    }

    public static void showBlendedInterstitial(final FragmentActivity activity, final BlendedInterstitialManager.InteractionType interactionType, final InterstitialCallback interstitialCallback) {
        // When this check is true nothing is scheduled and interstitialCallback is not passed on.
        if (com.vungle.warren.utility.e.Y()) {
            return;
        }

        // Outside blended mode the call also ends without using the callback; in blended mode the
        // runnable, built from the activity, the value 20, the interaction type and the callback,
        // is posted after 500 ms.
        if (isBlendedInterstitialMode()) {
            new Handler(Looper.getMainLooper()).postDelayed(new androidx.emoji2.text.g_2(activity,20, interactionType, interstitialCallback), 500L);
        }
    }

    public static boolean isBlendedInterstitialMode() {
        // Read from remote config on every call, so refreshAdvertConfig and
        // showBlendedInterstitial follow the current flag value.
        return RemoteConfig.getInstance().getBoolean("ad_interstitial_blended_mode");
    }

    /**
     * Keeps AdStateManager.inBackground in step with the owner's resume and pause, and logs a
     * matching analytics event for each.
     */
    public static class LifecycleObserver implements DefaultLifecycleObserver {

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            AdConfig.log("AdvertManager", "LifecycleObserver onResume");
            AdStateManager stateManager = AdStateManager.getInstance();
            Logger.log("e", "onAppInForeground");
            stateManager.inBackground = false;
            Analytics.logEvent("Ad_Manager_Foreground");
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            AdConfig.log("AdvertManager", "LifecycleObserver onPause");
            AdStateManager stateManager = AdStateManager.getInstance();
            Logger.log("e", "onAppInBackground");
            stateManager.inBackground = true;
            Analytics.logEvent("Ad_Manager_Background");
        }
    }

    /**
     * Has no methods; an object stored in homeScreen must also be a HomeActivity for
     * removeAdsPurchased to work.
     */
    public interface HomeScreen {

    }

    public interface AdvertCallback {

    }

}
