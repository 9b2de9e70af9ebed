// Stand-in for an AppLovin SDK internal (not served here): a type the app's merged dispatchers name.
package com.applovin.impl.sdk;

public final class k_2 {
}
