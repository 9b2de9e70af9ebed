/*
 * Handles Firebase push: fetches the messaging token, turns incoming message data into a system
 * notification, and serves as the OkHttp callback for device registration. One shared instance,
 * created on first use, carries the listener that PushNotificationManager installs and the
 * User-Agent text that DeviceRegistrar sends. After a registration response arrives it closes the
 * response and fetches the token again, handing it with the call to a TokenCheckRecorder.
 */
package app.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.ActivityCompat;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.notifications.NotificationDeleteBroadcastReciever;
import com.teldera.tube.Market.R;

import ads.AdsAnalytics;

import app.analytics.Analytics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class PushHandler implements Callback {

    public static PushHandler instance;

    public PushListener listener;
    /** The device id the application registers for push under. */
    public String userId;
    /**
     * Sent as the User-Agent header of the registration request in DeviceRegistrar.
     */
    public String lastMessage = "";
    /**
     * Cleared when a registration request fails.
     */
    public boolean requestInFlight = false;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static PushHandler getInstance() {
        if (instance == null) {
            instance = new PushHandler();
        }
        return instance;
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        // A new Handler bound to the main looper is made per call; the task runs later, not before
        // post returns.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Asks for the notification permission, which Android 13 and later need for push alerts. */
    public final void requestPermission(Activity activity) {
        // The result returns to the activity's permission callback with request code 1.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
    }

    public static void fetchToken(TokenCallback tokenCallback) {
        // Asynchronous: the callback runs only after Firebase's token task completes.
        // inappmessaging.a_2 kind 0 (not in the build yet, with the line status screen) does this.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed token task is dropped without calling the callback, so callers get nothing
            // rather than an error.
            if (task.isSuccessful()) {
                tokenCallback.onTokenReceived(task.getResult());
            }
        });
    }

    /**
     * Copies the eleven known data keys into a Bundle; a key missing from the message is stored
     * with a null value.
     */
    public static Bundle buildBundle(RemoteMessage remoteMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("mxd_type", (String) remoteMessage.getData().get("mxd_type"));
        bundle.putString("mxd_event", (String) remoteMessage.getData().get("mxd_event"));
        bundle.putString("mxd_msg_id", (String) remoteMessage.getData().get("mxd_msg_id"));
        bundle.putString("mxd_title", (String) remoteMessage.getData().get("mxd_title"));
        bundle.putString("mxd_body", (String) remoteMessage.getData().get("mxd_body"));
        bundle.putString("mxd_action", (String) remoteMessage.getData().get("mxd_action"));
        bundle.putString("mxd_doc_url", (String) remoteMessage.getData().get("mxd_doc_url"));
        bundle.putString("mxd_deeplink", (String) remoteMessage.getData().get("mxd_deeplink"));
        bundle.putString("mx_positive_button", (String) remoteMessage.getData().get("mx_positive_button"));
        bundle.putString("mx_negative_button", (String) remoteMessage.getData().get("mx_negative_button"));
        bundle.putString("mx_deeplink_url", (String) remoteMessage.getData().get("mx_deeplink_url"));
        return bundle;
    }

    public static void showNotification(Context context, RemoteMessage remoteMessage) {
        if (context == null) {
            return;
        }
        // Nothing is shown without a type and a message id, since both feed analytics and the id
        // also keys the intents and the notification.
        if (remoteMessage == null || remoteMessage.getData() == null || remoteMessage.getData().get("mxd_type") == null || remoteMessage.getData().get("mxd_msg_id") == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("messageid", (String) remoteMessage.getData().get("mxd_msg_id"));
        bundle.putString("type", (String) remoteMessage.getData().get("mxd_type"));
        Analytics.logBundleEvent(bundle, "Notification_Show");
        Log.d("p4.c", "logging id [" + ((String) remoteMessage.getData().get("mxd_msg_id")) + "]");

        // Tapping opens the configured intent URI, carrying the message data under
        // intentRemoteMessage for PushNotificationManager.onNotificationTapped to read.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AdsAnalytics.getConfig(context, "intent")));
        intent.putExtra("intentRemoteMessage", buildBundle(remoteMessage));
        Log.d("p4.c", "intent url = " + AdsAnalytics.getConfig(context, "intent"));

        String msgId = (String) remoteMessage.getData().get("mxd_msg_id");
        // The request code is the id's hash, so each message id gets its own pending intent and a
        // repeated id reuses it.
        PendingIntent activity = PendingIntent.getActivity(context, msgId.hashCode(), intent, 201326592);

        if ("MONITOR".equalsIgnoreCase((String) remoteMessage.getData().get("mxd_type"))) {
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(Uri.parse(AdsAnalytics.getConfig(context, "scheme") + "://" + ((String) remoteMessage.getData().get("mxd_action"))));
            activity = PendingIntent.getActivity(context, msgId.hashCode(), intent2, 201326592);
        }

        String channelId = AdsAnalytics.getConfig(context, "channel");

        Uri defaultUri = RingtoneManager.getDefaultUri(2);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle((CharSequence) remoteMessage.getData().get("mxd_title"));
        builder.setContentText((CharSequence) remoteMessage.getData().get("mxd_body"));
        builder.setAutoCancel(true);
        builder.setSound(defaultUri);
        builder.setContentIntent(activity);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText((CharSequence) remoteMessage.getData().get("mxd_body"));
        builder.setStyle(bigTextStyle);

        Intent intent3 = new Intent(context, NotificationDeleteBroadcastReciever.class);
        intent3.setAction("notification_cancelled");
        intent3.putExtra("messageid", msgId);
        // Dismissing the notification broadcasts notification_cancelled with the message id to the
        // delete receiver.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, msgId.hashCode(), intent3, 335544320);

        builder.setDeleteIntent(deleteIntent);
        builder.setChannelId(channelId);

        // MONITOR messages are grouped and moved to the linechannel channel when that config value
        // is non-empty; otherwise the configured channel stays.
        if ("MONITOR".equalsIgnoreCase((String) remoteMessage.getData().get("mxd_type"))) {
            builder.setGroup("linestatus");
            String lineChannel = AdsAnalytics.getConfig(context, "linechannel");
            if (lineChannel != null && lineChannel.length() > 0) {
                builder.setChannelId(lineChannel);
            }
        }

        // use the stored colour only if it names an existing resource
        int colour = context.getSharedPreferences("longbow", 0).getInt("colour", 0);
        Resources resources = context.getResources();
        boolean colourFound;
        try {
            // getResourceName throws NotFoundException for any id that names no resource,
            // including the stored default 0, which therefore falls back to white.
            resources.getResourceName(colour);
            colourFound = true;
        } catch (Resources.NotFoundException e) {
            colourFound = false;
        }
        if (colourFound) {
            builder.setColor(resources.getColor(colour));
        } else {
            builder.setColor(context.getResources().getColor(R.color.white));
        }

        // An unset icon of 0, or one that names no resource, falls back to default_icon before
        // setSmallIcon.
        int icon = context.getSharedPreferences("longbow", 0).getInt("icon", 0);
        if (icon != 0) {
            Resources resources2 = context.getResources();
            boolean iconFound;
            try {
                resources2.getResourceName(icon);
                iconFound = true;
            } catch (Resources.NotFoundException e2) {
                iconFound = false;
            }
            if (!iconFound) {
                icon = R.drawable.default_icon;
            }
        } else {
            icon = R.drawable.default_icon;
        }
        builder.setSmallIcon(icon);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager != null) {
            String val = (String) remoteMessage.getData().get("mxd_msg_id");
            if (val != null) {
                // The notification id is the message id parsed as an int, so "4" gives 4 and a
                // repeated id replaces the earlier notification; a non-numeric id makes
                // Integer.valueOf throw after the show event was already logged.
                notificationManager.notify(Integer.valueOf(val).intValue(), builder.build());
            }
        }
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        // Marks the registration as no longer running and prints the error.
        this.requestInFlight = false;
        iOException.printStackTrace();
        PushListener listener = this.listener;
        if (listener != null) {
            listener.getClass();
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        response.toString();
        try {
            // The body is never read; the response is closed to release its connection, and a
            // close failure is only printed.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any HTTP response, whatever its status, leads to a fresh token fetch whose result goes,
        // with the call, to a TokenCheckRecorder.
        fetchToken(new TokenCheckRecorder(call, this));
    }
}
