package app.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.applovin.impl.sdk.ad.f_2;

/**
 * The app's messaging service: a received message becomes a notification; a new token is
 * registered with the server.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushHandler.showNotification(this, remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        boolean testMode = "t".equals(getSharedPreferences("firebasecounters", 0).getString("notification_test_enabled", "f"));
        new f_2(PushHandler.getInstance(), this, testMode).onTokenReceived(token);
    }
}
