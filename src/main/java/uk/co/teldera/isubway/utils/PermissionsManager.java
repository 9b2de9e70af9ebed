package uk.co.teldera.isubway.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Decides which runtime permissions are still worth asking for.
 */
public final class PermissionsManager {
    private static PermissionsManager instance;

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /** From Android 13 notifications need a permission; true while it is not granted. */
    public final boolean shouldRequestNotificationPermission(Activity activity) {
        return Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED;
    }
}
