// Stand-in for Firebase In-App Messaging (not served here): no campaign server here, so events show no message; they go to the device log.
package com.google.firebase.inappmessaging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();
    private boolean messagesSuppressed;

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        messagesSuppressed = Boolean.TRUE.equals(suppressed);
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public void triggerEvent(String eventName) {
        Log.i("FirebaseInAppMessaging", "event " + eventName + (messagesSuppressed ? " (messages suppressed)" : ""));
    }
}
