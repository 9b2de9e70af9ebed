// Stand-in for an InMobi SDK internal (not served here): a type the app's merged dispatchers name.
package com.inmobi.media;

public final class z1_2 {
}
