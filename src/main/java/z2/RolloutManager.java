package z2;

import android.content.Context;
import android.os.Bundle;

import app.analytics.Analytics;
import app.flags.FeatureFlags;
import metrics.AnalyticsUserProperties;

/** Whether a feature is rolled out to this user (Remote Config, through FeatureFlags), and the health-check ping. */
public final class RolloutManager {
    private static RolloutManager instance;

    public static synchronized RolloutManager getInstance() {
        if (instance == null) {
            instance = new RolloutManager();
        }
        return instance;
    }

    /** 1 when the feature is on for this user, 0 when it is off. */
    public int getRolloutNumber(Context context, String feature) {
        return FeatureFlags.getInstance().isEnabled(context, feature) ? 1 : 0;
    }

    /** Sends the health-check event, carrying this build's health-check id. */
    public void requestHealthcheck() {
        Bundle bundle = new Bundle();
        bundle.putString("id", AnalyticsUserProperties.getInstance().healthCheckId);
        Analytics.logBundleEvent(bundle, "healthcheck");
    }
}
