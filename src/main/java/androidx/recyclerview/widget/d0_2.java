package androidx.recyclerview.widget;

import android.view.animation.Interpolator;

/**
 * Drag scroll interpolators by kind. 0: the time ramp, t^5. 1: the speed cap, (t-1)^5 + 1.
 */
public final class d0_2 implements Interpolator {
    public final int kind;

    public d0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public float getInterpolation(float t) {
        if (kind == 0) {
            return t * t * t * t * t;
        }
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
