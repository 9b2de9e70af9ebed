package ads;

import android.content.Context;
import android.os.Bundle;

import app.tracking.AnalyticsManager;

/**
 * Advert analytics and the small settings the ad, push and notification code share: the ad unit
 * ids, and values kept in the "longbow" preferences (notification icon, colour, channel, scheme,
 * server url) that SubwayApplication stores at start.
 */
public final class AdsAnalytics {
    private static final String PREFS = "longbow";

    /** The holder SubwayApplication hands over at start. */
    public static Object util;
    /** The app utilities handed over when the ad SDKs start (InitTask). */
    public static Object current;
    public static int mode;
    public static String bannerAdUnitId;
    public static String admobInterstitialId;
    /** Set only on a test device; null otherwise. */
    public static String testDeviceId;
    /** Seconds between start-up interstitials (AdsManager.setAdmobKeys). */
    public static int interstitialBackOff;

    private AdsAnalytics() {
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, 0).edit().putString(key, value).apply();
    }

    public static void putResource(Context context, int resId, String key) {
        context.getSharedPreferences(PREFS, 0).edit().putInt(key, resId).apply();
    }

    /** A value stored with putString; null when never stored. */
    public static String getConfig(Context context, String key) {
        return context.getSharedPreferences(PREFS, 0).getString(key, null);
    }

    public static void logEvent(String name) {
        AnalyticsManager.getInstance().logEvent(name);
    }

    public static void logEvent(Bundle params, String name) {
        AnalyticsManager.getInstance().logEvent(params, name);
    }

    /** The consent level, as ConsentHelper.toConsentString gives it. */
    public static void setUserProperties(String consent) {
        AnalyticsManager.getInstance().setUserProperty("ad_consent", consent);
    }
}
