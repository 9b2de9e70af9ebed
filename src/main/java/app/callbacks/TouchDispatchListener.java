/*
 * Lets one listener class route touches to four static handlers of r3_2, together with the view
 * and event. onTouch returns the chosen handler's result, so that handler decides whether the
 * event is consumed.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.r3_2;

/*
    Touch listener that forwards the event to one of four handlers,
    selected by kind.
 */
public final class TouchDispatchListener implements View.OnTouchListener {
    private final int kind;
    private final r3_2 target;

    public TouchDispatchListener(r3_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Kinds 0 to 2 pick b, d and c, and any other kind falls through to a.
        switch (kind) {
            case 0: {
                return r3_2.b(target, view, motionEvent);
            }
            case 1: {
                return r3_2.d(target, view, motionEvent);
            }
            case 2: {
                return r3_2.c(target, view, motionEvent);
            }
            default: {
                return r3_2.a(target, view, motionEvent);
            }
        }
    }
}
