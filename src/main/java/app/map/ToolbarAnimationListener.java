package app.map;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Sets the map toolbar's height to each animated value (kind 0 while it grows, 1 while it
 * shrinks).
 */
public final class ToolbarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MapFragment fragment;
    public final int kind;

    public ToolbarAnimationListener(MapFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (fragment.toolbar == null) {
            return;
        }
        ViewGroup.LayoutParams params = fragment.toolbar.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        fragment.toolbar.setLayoutParams(params);
    }
}
