// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

import java.util.List;

public final class o2_2 {
    public static final class b_2 {
        public static void a(List items) {
        }
    }
}
