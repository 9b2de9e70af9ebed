// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

import android.content.Context;

public final class b7_2 {
    public static void a(b7_2 self, Context context, String url, u6_2 listener) {
    }
}
