// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

import android.content.Context;

public final class w0_2 {
    public static final class c {
        public static void a(Context context, c self) {
        }
    }
}
