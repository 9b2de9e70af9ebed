// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

public final class vd {
    public static void a(vd self) {
    }
}
