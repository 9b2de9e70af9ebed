package com.melvovio.subscription.library;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Layout pass of a subscription screen. A dialog's view resizes its layout once and stops
 * listening; a controller's choice layout is told of every resize.
 */
public final class LayoutResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;

    public LayoutResizeListener(Object target) {
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        if (target instanceof SubscriptionDialog) {
            SubscriptionDialog dialog = (SubscriptionDialog) target;
            View view = dialog.getView();
            if (view != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            dialog.resizeLayout();
        } else {
            ((SubscriptionLayoutController) target).updateLayout();
        }
    }
}
