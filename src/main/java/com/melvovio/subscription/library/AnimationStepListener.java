/*
 * Moves the purchase-success sequence forward each time an animation ends, using the step number
 * it was built with. Step 0 follows the looping lines animation: on success it swaps to a single
 * confetti run with a new listener, and otherwise it hides the animations and the overlay. Step 1
 * only removes the overlay once its fade-out ends. Any other step reveals the success layout with
 * a sliding margin and a fade-in, then schedules a delayed action on the host's handler.
 */
package com.melvovio.subscription.library;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

import app.callbacks.ActionDispatchTask;

public final class AnimationStepListener implements Animator.AnimatorListener {

    public final int step;
    public final SubscriptionAnimator host;

    public AnimationStepListener(SubscriptionAnimator host, int step){
        this.step = step;
        this.host = host;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {

    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch(step){
            case 0:
                // Removing itself first stops a later playback of the lines animation from
                // reaching this listener again.
                host.linesAnimation.removeAnimatorListener(this);

                if(host.isSuccess) {
                    host.linesAnimation.setVisibility(View.GONE);
                    host.confettiAnimation.setVisibility(View.VISIBLE);
                    host.confettiAnimation.addAnimatorListener(new AnimationStepListener(host, 2));
                    // A repeat count of 0 plays the confetti once, so its single end event reaches
                    // the default step.
                    host.confettiAnimation.setRepeatCount(0);
                    host.confettiAnimation.playAnimation();

                }else{
                    host.hideAnimations();
                    host.hideOverlay();
                }
                break;
            case 1:
                host.overlay.setVisibility(View.GONE);
                break;
            default:
                host.confettiAnimation.removeAnimatorListener(this);
                host.hideAnimations();

                host.successLayout.setVisibility(View.VISIBLE);
                host.successLayout.setAlpha(0f);

                // The margin is read before the animation starts, so TopMarginAnimation can slide
                // from this value down to zero.
                final int startMargin = ((RelativeLayout.LayoutParams) host.successLayout.getLayoutParams()).topMargin;
                final TopMarginAnimation topMarginAnimation = new TopMarginAnimation(host, startMargin);
                topMarginAnimation.setDuration(host.successLayout.getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
                host.successLayout.startAnimation(topMarginAnimation);
                host.successLayout.animate()
                        .alpha(1f)
                        .setDuration(host.successLayout.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime))
                        .start();

                // Two seconds after the reveal starts, action 21 is dispatched on the host's
                // handler with the animator as its target.
                host.handler.postDelayed(new ActionDispatchTask(host, 21), 2000);
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {

    }

    @Override
    public final void onAnimationStart(Animator animator) {

    }
}
