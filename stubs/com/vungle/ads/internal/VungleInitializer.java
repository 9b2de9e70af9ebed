// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; there is no SDK to start here.
package com.vungle.ads.internal;

public final class VungleInitializer {
    public static void a(com.vungle.ads.d0_2 callback) {
    }

    public static void b(VungleInitializer self, com.vungle.ads.d0_2 callback) {
    }

    public static void d(com.vungle.ads.d0_2 callback, com.vungle.ads.VungleError error) {
    }
}
