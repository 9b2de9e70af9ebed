// Stand-in for Firebase Cloud Messaging's service base (not served here): a plain Service that hands each delivered message to onMessageReceived and a new token to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /**
     * Starts the service the app declares for MESSAGING_EVENT with this intent, on the main thread,
     * as the system starts a service: made by its no-arg constructor on the app's context, created,
     * started, then destroyed.
     */
    static void startDeclared(Context context, Intent intent) {
        Intent declared = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(declared, 0);
        if (info == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            FirebaseMessagingService service;
            try {
                service = (FirebaseMessagingService) context.getClassLoader().loadClass(info.serviceInfo.name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            service.attachBaseContext(context);
            service.onCreate();
            service.onStartCommand(intent, 0, 1);
            service.onDestroy();
        });
    }

    /** The messaging SDK delivers a message as this intent, its data as string extras. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.getString(key));
                }
            }
            onMessageReceived(new RemoteMessage.Builder("device").setData(data).build());
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
