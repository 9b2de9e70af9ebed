package app.tracking;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the Firebase Analytics instance once AnalyticsManager.configure has a context.
 */
public final class FirebaseWrapper {
    private static FirebaseWrapper instance;

    public FirebaseAnalytics firebaseAnalytics;

    public static synchronized FirebaseWrapper getInstance() {
        if (instance == null) {
            instance = new FirebaseWrapper();
        }
        return instance;
    }
}
