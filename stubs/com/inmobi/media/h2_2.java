// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

import android.webkit.WebView;

public final class h2_2 {
    public static final class b_2 {
        public static final b_2 a = new b_2();

        public void a(WebView view) {
        }
    }
}
