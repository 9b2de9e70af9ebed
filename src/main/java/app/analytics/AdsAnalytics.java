package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import metrics.AnalyticsUserProperties;

/**
 * The ad settings the ad code reads (ad unit ids, test device, interstitial back-off in seconds,
 * set by AdsManager.setAdmobKeys) and the ad events and consent user property sent to analytics.
 */
public final class AdsAnalytics {
    public static String bannerAdUnitId;
    public static String admobInterstitialId;
    public static String testDeviceId;
    public static int interstitialBackOff;
    public static int mode;

    public static void logEvent(String name) {
        logEvent(new Bundle(), name);
    }

    public static void logEvent(Bundle bundle, String name) {
        FirebaseAnalytics.getInstance(context()).logEvent(name, bundle);
    }

    /** The consent level, as ConsentHelper.toConsentString gives it. */
    public static void setUserProperties(String consent) {
        FirebaseAnalytics.getInstance(context()).setUserProperty("ad_consent", consent);
    }

    private static Context context() {
        return AnalyticsUserProperties.getInstance().contextRef == null ? null
                : AnalyticsUserProperties.getInstance().contextRef.get();
    }
}
