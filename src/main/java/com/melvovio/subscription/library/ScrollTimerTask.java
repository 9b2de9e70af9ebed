/*
 * A TimerTask that, on each tick, hands work to the main thread for one of three owners chosen by
 * mode. Mode 0 posts the payload Runnable to a PrimaryChoicesFragment's handler, mode 1 to a
 * SubscriptionDialog's handler, and any other mode runs an AppDispatchRunnable for a Button on the
 * activity behind a DepartureBoardAdapter's context.
 */
package com.melvovio.subscription.library;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import app.board.DepartureBoardAdapter;
import app.callbacks.AppDispatchRunnable;

import java.util.TimerTask;

public final class ScrollTimerTask extends TimerTask {
    public final int mode;

    public final Object target;

    public final Object payload;

    public ScrollTimerTask(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                PrimaryChoicesFragment primaryChoicesFragment = (PrimaryChoicesFragment) obj2;
                // A fragment without an activity is detached, so the task cancels itself instead
                // of posting, and the timer stops running it.
                if (primaryChoicesFragment.getActivity() == null) {
                    int i2 = PrimaryChoicesFragment.INITIAL_POSITION;
                    AppLog.debug("v", "pager scroll cancel");
                    cancel();
                    return;
                }
                primaryChoicesFragment.handler.post((Runnable) obj);
                return;
            case 1:
                SubscriptionDialog subscriptionDialog = (SubscriptionDialog) obj2;
                if (subscriptionDialog.getActivity() == null) {
                    int i3 = SubscriptionDialog.INITIAL_POSITION;
                    AppLog.debug("x", "pager scroll cancel");
                    cancel();
                    return;
                }
                subscriptionDialog.handler.post((Runnable) obj);
                return;
            default:
                // The context is cast to Activity, so this mode needs an adapter holding an
                // Activity context. A null context skips the tick without cancelling the task.
                Context context = ((DepartureBoardAdapter) obj2).context;
                if (context != null) {
                    ((Activity) context).runOnUiThread(new AppDispatchRunnable(23, this, (Button) obj));
                    return;
                }
                return;
        }
    }
}
