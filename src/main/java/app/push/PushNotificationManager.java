/*
 * Coordinates notification taps and test messages on top of the shared PushHandler, registering
 * itself as that handler's listener when constructed. A tap is handled in two steps:
 * onNotificationTapped stores a launch intent for InternalNotificationActivity and finishes any
 * current host, then launchPendingIntent starts it from an activity, first checking that a deep
 * link can be resolved. It also fetches the Firebase installation id or messaging token and builds
 * fake RemoteMessages for testing.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.RemoteMessage;
import uk.co.teldera.isubway.ui.InternalNotificationActivity;

import ads.AdsAnalytics;

import app.analytics.Analytics;

import java.util.HashMap;

public final class PushNotificationManager implements PushListener {

    public static PushNotificationManager instance;

    /**
     * Numbers test titles and bodies; buildTestMessage raises it after each message.
     */
    public int testCounter = 1;
    public final PushHandler pushHandler;
    public ActivityHost activityHost;
    public MessageFilter sink;
    /**
     * Set by onNotificationTapped and read by launchPendingIntent; it stays set after a launch.
     */
    public Intent launchIntent;

    public PushNotificationManager() {
        pushHandler = PushHandler.getInstance();
        // Only one listener is held, so the PushHandler reports to the last manager constructed.
        pushHandler.listener = this;
    }

    public static PushNotificationManager getInstance() {
        if (instance == null) {
            instance = new PushNotificationManager();
        }
        return instance;
    }

    public final void launchPendingIntent(Activity activity) {
        if (launchIntent != null) {
            // The bundle is expected under intentRemoteMessage, which onNotificationTapped always
            // puts there.
            Bundle bundle = launchIntent.getBundleExtra("intentRemoteMessage");
            String notificationType = bundle.getString("mxd_type");

            "URL".equals(notificationType);

            boolean canResolveIntent = false;
            // A DEEPLINK whose URI no installed activity can handle stops here, so nothing is
            // started.
            if ("DEEPLINK".equals(notificationType)) {
                String deepLink = bundle.getString("mxd_deeplink");
                PackageManager pm = activity.getPackageManager();
                Intent deepLinkIntent = new Intent("android.intent.action.VIEW");
                deepLinkIntent.setData(Uri.parse(deepLink));
                canResolveIntent = deepLinkIntent.resolveActivity(pm) != null;

                if (!canResolveIntent) {
                    return;
                }
            }

            "DEEPLINK".equals(notificationType);

            // launchIntent is not cleared, so calling this again starts the same activity again.
            activity.startActivity(launchIntent);
        }
    }

    public final RemoteMessage buildTestMessage(FragmentActivity fragmentContext, String type, String link) {
        HashMap extras = new HashMap<>();
        extras.put("mxd_type", type);
        extras.put("mxd_event", "test_analytic");
        // The id is fixed at 4, so every test message shares notification id 4 and its pending
        // intents, replacing the previous test notification when shown.
        extras.put("mxd_msg_id", "4");
        extras.put("mxd_title", "Test Notification Title " + testCounter);
        extras.put("mxd_body", "Test Notification Body " + testCounter);
        extras.put("mxd_action", "linestatus");
        extras.put("mx_positive_button", "open");
        extras.put("mx_negative_button", "cancel");

        // link is used only for the matching type, with a default otherwise; a null type throws
        // only when link is non-null, because type.equals runs only then.
        if (link != null && type.equals("URL")) {
            extras.put("mxd_doc_url", link);
        } else {
            extras.put("mxd_doc_url", "https://www.transit-maps.example");
        }

        if (link != null && type.equals("DEEPLINK")) {
            extras.put("mxd_deeplink", link);
        } else {
            extras.put("mxd_deeplink", AdsAnalytics.getConfig(fragmentContext, "intent") + "/map");
        }

        extras.put("mx_deeplink_url", "https://www.transit-maps.example");

        RemoteMessage.Builder remoteMessageBuilder = new RemoteMessage.Builder("device");
        remoteMessageBuilder.setMessageId("id");
        remoteMessageBuilder.setMessageType("SIMPLE");
        remoteMessageBuilder.setData(extras);
        testCounter++;
        return remoteMessageBuilder.build();
    }

    public final void fetchInstallationId(TokenCallback receiver) {
        PushHandler pushHandler = PushHandler.getInstance();
        // app.work.BitmapPoolAdapter kind 12 and inappmessaging.a_2 kind 1 (neither in the build
        // yet) hand the id on the same way.
        TokenCallback callback = receiver;

        pushHandler.getClass();
        // Only a successful lookup reaches the callback; a failure is dropped without notice.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                callback.onTokenReceived(task.getResult());
            }
        });
    }

    public final void fetchToken(TokenCallback receiver) {
        PushHandler pushHandler = PushHandler.getInstance();
        // app.work.AccessibilityBinding kind 13 (missing) hands the token on.
        TokenCallback callback = receiver;

        pushHandler.getClass();
        // Delivery follows the same rules as PushHandler.fetchToken.
        PushHandler.fetchToken(callback);
    }

    public final boolean onNotificationTapped(Context baseContext, Intent intent) {
        // Only an intent with an action and an intentRemoteMessage extra counts as a notification
        // tap; anything else returns false and leaves launchIntent unchanged.
        if (intent != null && intent.getAction() != null && intent.getExtras() != null && intent.getExtras().containsKey("intentRemoteMessage")) {
            Bundle bundle = intent.getExtras().getBundle("intentRemoteMessage");

            if (bundle != null) {
                bundle.getString("mxd_title");

                launchIntent = new Intent();
                launchIntent.setClass(baseContext, InternalNotificationActivity.class);
                launchIntent.putExtra("custom_image_layout", 0);
                launchIntent.putExtra("custom_text_layout", 0);
                launchIntent.putExtra("intentRemoteMessage", bundle);
                // NEW_TASK lets the intent start from a non-activity context, and CLEAR_TOP drops
                // activities above an existing InternalNotificationActivity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                bundle.getString("mxd_msg_id");

                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("messageid", bundle.getString("mxd_msg_id"));
                analyticsBundle.putString("type", bundle.getString("mxd_type"));
                Analytics.logBundleEvent(analyticsBundle, "Notification_Tapped");

                ActivityHost activityHost = this.activityHost;
                if (activityHost != null) {
                    // The host is cast to InternalNotificationActivity outside the try, so a host
                    // of another class throws before finish is reached.
                    InternalNotificationActivity activity = (InternalNotificationActivity) activityHost;
                    activity.getClass();
                    try {
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // True means the tap was recorded; the activity is started later by
                // launchPendingIntent.
                return true;
            }
        }

        return false;
    }
}
