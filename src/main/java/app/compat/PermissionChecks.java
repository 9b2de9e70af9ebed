package app.compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Permission questions asked of the platform.
 */
public final class PermissionChecks {
    private PermissionChecks() {
    }

    /** True when the system would show a rationale before asking for the permission again. */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
