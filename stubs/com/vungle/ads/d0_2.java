// Stand-in for a Vungle SDK internal (not served here): a type the app's merged dispatchers name.
package com.vungle.ads;

public final class d0_2 {
}
