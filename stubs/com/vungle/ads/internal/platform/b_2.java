// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.vungle.ads.internal.platform;

public final class b_2 {
    public static void a(b_2 self, functions.ResultConsumer consumer) {
    }
}
