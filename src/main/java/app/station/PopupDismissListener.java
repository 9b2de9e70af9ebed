/*
 * When a popup closes, posts a FragmentDeferredAction with code 2 for the line status fragment to
 * the main thread, so it runs 200 milliseconds later.
 */
package app.station;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final LineStatusFragment fragment;

    public PopupDismissListener(LineStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        LineStatusFragment fragment = this.fragment;
        int i = 2;
        int i2 = LineStatusFragment.defaultIndex;
        fragment.getClass();
        // The delay is fixed at 200 ms, and the action runs on the main looper whichever thread
        // calls onDismiss.
        new Handler(Looper.getMainLooper()).postDelayed(new FragmentDeferredAction(fragment, i), 200);
    }
}
