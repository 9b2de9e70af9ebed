// Stand-in for Firebase Installations (not served here): an installation id made on the device and kept in the app's preferences.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseInstallations {
    private static FirebaseInstallations instance;

    private final Context context;
    private final SharedPreferences prefs;

    private FirebaseInstallations(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstallations getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseInstallations(context);
        }
        return instance;
    }

    public synchronized Task<String> getId() {
        String id = prefs.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
