package app.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.applovin.impl.sdk.ad.f_2;

import uk.co.teldera.isubway.utils.NotificationRegistrar;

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
        NotificationRegistrar.getInstance().updateRegisterUrl(this);
        new f_2(PushHandler.getInstance(), this, NotificationRegistrar.isTestMode(this)).onTokenReceived(token);
    }
}
