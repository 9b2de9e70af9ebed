// Stand-in for the InMobi SDK (not served here): the start-up listener type the app's merged dispatchers name.
package com.inmobi.sdk;

public interface SdkInitializationListener {
}
