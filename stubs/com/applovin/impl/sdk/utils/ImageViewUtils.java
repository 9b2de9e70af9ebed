// Stand-in for an AppLovin SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.applovin.impl.sdk.utils;

import android.net.Uri;
import android.widget.ImageView;

public final class ImageViewUtils {
    public static void g(com.applovin.impl.sdk.k_2 sdk, String url, ImageView view, Uri uri) {
    }
}
