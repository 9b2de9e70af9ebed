// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK steps have no effect here.
package com.inmobi.media;

import android.app.ApplicationExitInfo;

public final class s0_2 {
    public static void a(s0_2 self, ApplicationExitInfo info) {
    }
    public static void a(s0_2 self) {
    }
}
