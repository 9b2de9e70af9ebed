// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.vungle.ads;

public final class j_2 {
    public static void c(com.vungle.ads.internal.executor.VungleThreadPoolExecutor executor) {
    }
}
