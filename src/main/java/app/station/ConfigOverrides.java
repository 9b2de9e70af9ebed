package app.station;

import android.content.Context;

import app.tracking.AnalyticsManager;
import config.RemoteConfig;

/** Marks this user as a Remote Config test user ("feature_test") or not, then reloads the config. */
public final class ConfigOverrides {

    public static void enableDebugOverrides(Context context) {
        AnalyticsManager.getInstance().setUserProperty("feature_test", "true");
        RemoteConfig.getInstance().refresh();
    }

    public static void disableDebugOverrides(Context context) {
        AnalyticsManager.getInstance().setUserProperty("feature_test", "false");
        RemoteConfig.getInstance().refresh();
    }
}
