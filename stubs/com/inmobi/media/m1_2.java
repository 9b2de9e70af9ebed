// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

public final class m1_2 {
    public static void a(m1_2 self, gb item, int index) {
    }
}
