// Stand-in for an AppLovin SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.applovin.impl;

import android.content.Context;
import android.view.ViewGroup;

public final class ob {
    public static void h(ob self, Context context, com.applovin.adview.AppLovinFullscreenAdViewObserver observer, ViewGroup group) {
    }
}
