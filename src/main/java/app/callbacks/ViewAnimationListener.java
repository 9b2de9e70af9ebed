/*
 * Forwards each animation frame, with the captured owner and view, to r0_2.a for kind 0 or to
 * r0_2.b for any other kind.
 */
package app.callbacks;

import android.animation.ValueAnimator;
import android.view.View;

import com.inmobi.media.g8;
import com.inmobi.media.r0_2;

/*
    Animator update listener that applies one of two updates to a view,
    selected by kind.
 */
public final class ViewAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    private final int kind;
    private final g8.a_2 owner;
    private final View view;

    /**
     * The listener keeps strong references to owner and view for as long as an animator holds it
     * as a registered listener.
     */
    public ViewAnimationListener(g8.a_2 owner, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(android.animation.ValueAnimator animator) {
        switch (kind) {
            case 0: {
                r0_2.a(owner, view, animator);
                break;
            }
            default: {
                r0_2.b(owner, view, animator);
                break;
            }
        }
    }
}
