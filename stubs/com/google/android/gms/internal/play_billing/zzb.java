// Stand-in for a Play Billing library internal (not served here): its warning log, to android.util.Log.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzb {
    public static void zzj(String tag, String message) {
        Log.w(tag, message);
    }
}
