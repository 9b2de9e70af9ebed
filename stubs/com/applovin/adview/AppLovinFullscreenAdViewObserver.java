// Stand-in for the AppLovin SDK (not served here): a type the app's merged dispatchers name.
package com.applovin.adview;

public final class AppLovinFullscreenAdViewObserver {
}
