// Stand-in for an InMobi SDK internal (not served here): its video view's error step; the error is left unhandled.
package com.inmobi.media;

import android.media.MediaPlayer;

public final class j9 {
    public static boolean a(j9 self, MediaPlayer player, int what, int extra) {
        return false;
    }
}
