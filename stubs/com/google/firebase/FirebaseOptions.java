// Stand-in for Firebase's FirebaseOptions (firebase-common is not on the build): the project settings, read from the app's string resources (null where absent).
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String applicationId;
    private final String gcmSenderId;
    private final String projectId;
    private final String databaseUrl;

    private FirebaseOptions(String applicationId, String gcmSenderId, String projectId, String databaseUrl) {
        this.applicationId = applicationId;
        this.gcmSenderId = gcmSenderId;
        this.projectId = projectId;
        this.databaseUrl = databaseUrl;
    }

    public static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions(string(context, "google_app_id"), string(context, "gcm_defaultSenderId"),
                string(context, "project_id"), string(context, "firebase_database_url"));
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }
}
