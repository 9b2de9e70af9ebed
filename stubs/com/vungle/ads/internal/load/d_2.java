// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.vungle.ads.internal.load;

import java.io.File;

public final class d_2 {
    public static void a(File file, d_2 self, com.vungle.ads.internal.downloader.m_2 request, BaseAdLoader loader) {
    }
}
