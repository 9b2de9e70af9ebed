// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

public final class l0_2 {
    public static final class c {
        public static void a(l0_2 self) {
        }
    }
}
