// Stand-in for an AppLovin SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.applovin.impl;

public final class v_2 {
    public static final class b_2 {
    }

    public static void a(v_2 self, b_2 listener, String first, String second) {
    }
}
