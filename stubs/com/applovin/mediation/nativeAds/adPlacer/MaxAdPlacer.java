// Stand-in for an AppLovin SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.Collection;

public final class MaxAdPlacer {
    public static void c(MaxAdPlacer self, int index, Collection positions) {
    }
}
