// Stand-in for an InMobi SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.inmobi.media;

import java.util.Map;

public final class dd {
    public static void a(Map values) {
    }
}
