// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.vungle.ads.internal.load;

public final class k_2 {
    public static void a(i_2 self, com.vungle.ads.internal.util.x_2 path, com.vungle.ads.internal.downloader.n_2 request, com.vungle.ads.internal.executor.VungleThreadPoolExecutor executor) {
    }
}
