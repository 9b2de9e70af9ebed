// Stand-in for an AppLovin SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.applovin.impl;

import android.app.Activity;

public final class b5_2 {
    public static void d(b5_2 self, com.applovin.impl.adview.a_2 view, Activity activity, String url) {
    }
}
