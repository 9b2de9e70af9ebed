// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

public final class xd {
    public static void b(e_2 self, com.inmobi.commons.core.configs.AdConfig config, yd listener, e5_2 logger) {
    }
}
