package app.station;

import android.content.Context;
import android.os.Bundle;

import app.analytics.Analytics;

/** Analytics events of the debug screen: a push notification shown, an ad warning. */
public final class AppTracker {
    private static AppTracker instance;

    public static synchronized AppTracker getInstance() {
        if (instance == null) {
            instance = new AppTracker();
        }
        return instance;
    }

    public void trackPushNotification(Context context, Notifications notification) {
        Bundle bundle = new Bundle();
        bundle.putString("type", notification.type);
        bundle.putString("source", notification.source);
        bundle.putString("campaign", notification.campaign);
        Analytics.logBundleEvent(bundle, "Push_Notification_Received");
    }

    public void raiseAdDebugEvent(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Analytics.logBundleEvent(bundle, "Ads_warning");
    }
}
