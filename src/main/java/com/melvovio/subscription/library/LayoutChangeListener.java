/*
 * Watches the pager's layout for a height change and reacts by posting a dispatch task to the
 * host's handler. Variant 0 treats the host as a PrimaryChoicesFragment and posts action 22. Any
 * other variant treats it as a SubscriptionDialog and posts action 23.
 */
package com.melvovio.subscription.library;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.callbacks.ActionDispatchTask;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final int variant;
    public final DialogFragment host;

    public LayoutChangeListener(DialogFragment host, int variant) {
        this.variant=variant;
        this.host = host;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (variant) {
            case 0:
                PrimaryChoicesFragment fragment = (PrimaryChoicesFragment)host;

                // A task is posted only when the height differs from the stored pagerHeight.
                // Posting defers the work until after the current layout pass.
                if (fragment.pagerHeight != fragment.pager.getHeight()) {
                    AppLog.debug("v", "onLayoutChange detected new size");
                    fragment.handler.post(new ActionDispatchTask(fragment, 22));
                }
                break;
            default:
                SubscriptionDialog sd = (SubscriptionDialog)host;

                if (sd.pagerHeight != sd.pager.getHeight()) {
                    AppLog.debug("x", "onLayoutChange detected new size");
                    sd.handler.post(new ActionDispatchTask(sd, 23));
                }
        }
    }
}
