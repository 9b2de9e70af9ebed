// Stand-in for the AppLovin SDK (not served here): the ad type the app's merged dispatchers name.
package com.applovin.sdk;

public interface AppLovinAd {
}
