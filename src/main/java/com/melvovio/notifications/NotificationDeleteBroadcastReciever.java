package com.melvovio.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.analytics.Analytics;

/**
 * Told when a push notification is swiped away: logs it under the message id.
 */
public class NotificationDeleteBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString("messageid", intent.getStringExtra("messageid"));
            Analytics.logBundleEvent(bundle, "Notification_Dismissed");
        }
    }
}
