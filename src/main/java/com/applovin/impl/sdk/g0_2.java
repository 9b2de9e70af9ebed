package com.applovin.impl.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import app.analytics.Analytics;
import metrics.AnalyticsUserProperties;

/**
 * Start-up steps picked by kind: 21 lets in-app messages show again (they are held back while an
 * ad shows), 22 hands the user properties to analytics and 23 the use counts, both once remote
 * config is ready.
 */
public final class g0_2 implements Runnable {
    public final int kind;

    public g0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        AnalyticsUserProperties properties = AnalyticsUserProperties.getInstance();
        Context context = properties.contextRef == null ? null : properties.contextRef.get();
        switch (kind) {
            case 21:
                FirebaseInAppMessaging.getInstance().setMessagesSuppressed(Boolean.FALSE);
                return;
            case 22:
                Analytics.setUserProperty("device_id", properties.deviceId);
                Analytics.setUserProperty("healthcheck_id", properties.healthCheckId);
                return;
            case 23:
                if (context != null) {
                    SharedPreferences uses = context.getSharedPreferences("AppRatingPreferences", Context.MODE_PRIVATE);
                    long installed = context.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE).getLong("dateInstalled", 0L);
                    Analytics.setUserProperty("app_uses", String.valueOf(uses.getLong("NumberAppUses", 0L)));
                    if (installed != 0L) {
                        Analytics.setUserProperty("days_since_install", String.valueOf((System.currentTimeMillis() - installed) / 86400000L));
                    }
                }
                return;
            default:
                return;
        }
    }
}
