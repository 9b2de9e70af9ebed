/*
 * MediaPlayer size-change listener that forwards the player and the new width and height to a
 * static method on the held view's own class, chosen by mode.
 */
package app.callbacks;

import android.media.MediaPlayer;
import android.view.View;

import com.inmobi.media.j9;
import com.inmobi.media.m7_2;

public final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final int mode;
    public final View view;

    public VideoSizeChangedListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        int m = this.mode;
        View self = view;
        // The view is cast per mode, so it must be a j9 for mode 0 and an m7_2 for any other mode,
        // or the callback throws ClassCastException.
        switch (m) {
            case 0: j9.c((j9) self, mp, width, height); return;
            default: m7_2.a((m7_2) self, mp, width, height); return;
        }
    }
}
