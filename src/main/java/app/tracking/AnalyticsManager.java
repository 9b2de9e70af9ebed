package app.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends events and user properties to Firebase Analytics while the user is opted in (prefs
 * "Analytics", "UserOptedIn", true when never set).
 */
public final class AnalyticsManager {
    private static AnalyticsManager instance;

    public boolean optedIn = true;
    public boolean initialised = false;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /** Reads the stored opt-in and connects Firebase; a null context leaves both as they are. */
    public void configure(Context context) {
        if (context == null) {
            return;
        }
        optedIn = context.getSharedPreferences("Analytics", Context.MODE_PRIVATE).getBoolean("UserOptedIn", optedIn);
        FirebaseWrapper.getInstance().firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        initialised = true;
    }

    public boolean isEnabled() {
        return optedIn;
    }

    public void logEvent(String name) {
        logEvent(new Bundle(), name);
    }

    public void logEvent(Bundle params, String name) {
        FirebaseAnalytics analytics = FirebaseWrapper.getInstance().firebaseAnalytics;
        if (initialised && isEnabled() && analytics != null) {
            analytics.logEvent(name, params);
        }
    }

    public void setUserProperty(String key, String value) {
        FirebaseAnalytics analytics = FirebaseWrapper.getInstance().firebaseAnalytics;
        if (initialised && isEnabled() && analytics != null) {
            analytics.setUserProperty(key, value);
        }
    }
}
