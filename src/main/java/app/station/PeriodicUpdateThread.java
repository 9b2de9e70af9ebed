/*
 * Background loop that, about once a second, posts an AppDispatchRunnable with code 27, this
 * thread and the layout to the UI thread of the debug fragment's activity. It stops when
 * interrupted or when the fragment has no context.
 */
package app.station;

import android.app.Activity;
import android.widget.LinearLayout;

import app.callbacks.AppDispatchRunnable;

public final class PeriodicUpdateThread extends Thread {
    public final DebugFragment fragment;
    public final LinearLayout layout;
    public static final int defaultIndex = 0;

    public PeriodicUpdateThread(DebugFragment fragment, LinearLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public final void run() {
        while (true) {
            DebugFragment fragment = this.fragment;
            // A tick is skipped while the activity is missing or destroyed. An interrupt during
            // the sleep ends the thread at once.
            if (!isInterrupted() && fragment.getContext() != null) {
                try {
                    Thread.sleep((long) 1000);
                    if (fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
                        Activity activity = fragment.getActivity();
                        activity.runOnUiThread(new AppDispatchRunnable(27, this, this.layout));
                    }
                } catch (InterruptedException e) {
                    return;
                }
            } else {
                return;
            }
        }
    }
}
