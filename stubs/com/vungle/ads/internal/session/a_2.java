// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.vungle.ads.internal.session;

public final class a_2 {
    public static void b(a_2 self, String value) {
    }
}
