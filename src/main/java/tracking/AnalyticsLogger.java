package tracking;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;

/** The home screen's in-app message click listener, set when the home screen starts. */
public final class AnalyticsLogger {
    public static FirebaseInAppMessagingClickListener listener;

    private AnalyticsLogger() {
    }
}
