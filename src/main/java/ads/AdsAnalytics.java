package ads;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.ContextManager;

/**
 * The push settings the application hands to the push code at start (notification icon and
 * colour, channel, deep-link scheme and intent, register url), kept in the preferences "longbow"
 * that PushHandler reads them from.
 */
public final class AdsAnalytics {
    public static ContextManager util;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("longbow", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putResource(Context context, int resId, String key) {
        prefs(context).edit().putInt(key, resId).apply();
    }

    /** "" for a setting not stored. */
    public static String getConfig(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
