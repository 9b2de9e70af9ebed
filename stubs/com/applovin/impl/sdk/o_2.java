// Stand-in for an AppLovin SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.applovin.impl.sdk;

import java.util.Map;

public final class o_2 {
    public static final class b_2 {
    }

    public static void a(o_2 self, b_2 listener, Object value, Map headers) {
    }
}
