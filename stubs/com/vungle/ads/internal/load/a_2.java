// Stand-in for a Vungle SDK internal (not served here): a type the app's merged dispatchers name.
package com.vungle.ads.internal.load;

public final class a_2 {
}
