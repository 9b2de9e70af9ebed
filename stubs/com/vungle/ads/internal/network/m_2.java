// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.vungle.ads.internal.network;

public final class m_2 {
    public static void b(m_2 self, String value) {
    }
}
