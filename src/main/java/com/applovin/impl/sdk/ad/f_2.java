package com.applovin.impl.sdk.ad;

import android.content.Context;

import app.push.DeviceRegistrar;
import app.push.PushHandler;
import app.push.PushNotificationManager;
import app.push.TokenCallback;

/**
 * Push registration: with the messaging token had, the installation id is fetched and both are
 * sent to the register URL (DeviceRegistrar), in test mode or not.
 */
public final class f_2 implements TokenCallback {
    public final PushHandler pushHandler;
    public final Context context;
    public final boolean testMode;

    public f_2(PushHandler pushHandler, Context context, boolean testMode) {
        this.pushHandler = pushHandler;
        this.context = context;
        this.testMode = testMode;
    }

    @Override
    public void onTokenReceived(String token) {
        PushNotificationManager.getInstance().fetchInstallationId(new DeviceRegistrar(context, pushHandler, token, testMode));
    }
}
