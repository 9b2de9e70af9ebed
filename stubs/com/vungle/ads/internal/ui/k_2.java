// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.vungle.ads.internal.ui;

import android.webkit.WebView;

public final class k_2 {
    public static void b(k_2 self, WebView view) {
    }
}
