package tracking;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;

/**
 * The in-app message click listener HomeActivity registers for analytics at start.
 */
public final class AnalyticsLogger {
    public static FirebaseInAppMessagingClickListener listener;
}
