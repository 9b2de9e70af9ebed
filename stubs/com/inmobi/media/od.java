// Stand-in for the InMobi SDK (not served here): its start-up hook; the stand-in has nothing to start.
package com.inmobi.media;

import android.content.Context;

public final class od {
    private od() {
    }

    public static void e(Context context) {
    }
}
