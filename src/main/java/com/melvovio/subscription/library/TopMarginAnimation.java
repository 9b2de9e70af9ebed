/*
 * Animates a SubscriptionAnimator's success layout by rewriting its top margin on each animation
 * frame. AnimationStepListener creates it with the margin it reads just before starting.
 */
package com.melvovio.subscription.library;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public final class TopMarginAnimation extends Animation {

    public final SubscriptionAnimator host;
    public final int startMargin;

    public TopMarginAnimation(final SubscriptionAnimator host, final int startMargin){
        super();
        this.host = host;
        this.startMargin = startMargin;
    }

    // Slides the success layout's top margin from its start value to 0
    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)host.successLayout.getLayoutParams();
        // The margin changes linearly with interpolatedTime. With startMargin 200, time 0.25 gives
        // 200 + (int)(-200 * 0.25) = 150, and time 1 gives 0.
        params.topMargin = startMargin + (int)((0 - startMargin) * interpolatedTime);
        host.successLayout.setLayoutParams(params);
    }
}
