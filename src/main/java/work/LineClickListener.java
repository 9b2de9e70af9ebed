package work;

import android.os.Build;

import java.io.File;

/**
 * Device checks for the support e-mail.
 */
public final class LineClickListener {

    /** True on a build signed with test keys or with an su binary on one of the usual paths. */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/bin/su", "/data/local/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
