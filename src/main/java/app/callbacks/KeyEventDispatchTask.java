/*
 * Defers a call to f0_2.a that carries a callback together with a timestamp, a touch flag and an
 * e0_2 value. Kind only decides which overload is used: the callback is cast to Activity for kind
 * 0 and to View for any other kind.
 */
package app.callbacks;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.inmobi.media.e0_2;

/*
    Runnable that hands an activity or a view to the same handler, the
    callback's type being selected by kind.
 */
public final class KeyEventDispatchTask implements Runnable {
    private final int kind;
    private final com.inmobi.media.f0_2 target;
    private final KeyEvent.Callback callback;
    private final long timestamp;
    private final boolean fromTouch;
    private final e0_2 ad;

    /**
     * The callback must be an Activity when kind is 0 and a View otherwise, or run() throws
     * ClassCastException. The timestamp is the value passed here, not a time read when the task
     * runs.
     */
    public KeyEventDispatchTask(com.inmobi.media.f0_2 target, KeyEvent.Callback callback, long timestamp, boolean fromTouch, e0_2 ad, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
        this.timestamp = timestamp;
        this.fromTouch = fromTouch;
        this.ad = ad;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                com.inmobi.media.f0_2.a(target, (Activity) callback, timestamp, fromTouch, ad);
                break;
            }
            default: {
                com.inmobi.media.f0_2.a(target, (View) callback, timestamp, fromTouch, ad);
                break;
            }
        }
    }
}
