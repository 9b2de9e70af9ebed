package permissions;

import android.app.Activity;

/** Whether the app may ask for the location permission from this screen. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** While the screen is there the system is asked; it decides itself whether to show the prompt again. */
    public static boolean canRequestLocation(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
