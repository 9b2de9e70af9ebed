/*
 * Pre-draw listener whose return value, which decides whether the pending frame is drawn, comes
 * from a static method on the target: j3_2.a for mode 0 or n_2.a otherwise.
 */
package app.callbacks;

import android.view.ViewTreeObserver;

import com.inmobi.media.j3_2;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int mode;
    public final Object target;

    public PreDrawListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        int m = this.mode;
        Object self = target;
        // The target must match the mode's cast, a j3_2 for mode 0 and an n_2 for any other mode,
        // or the draw pass throws ClassCastException.
        switch (m) {
            case 0: return j3_2.a((j3_2) self);
            default: return com.vungle.ads.internal.n_2.a((com.vungle.ads.internal.n_2) self);
        }
    }
}
