/*
 * Holds an e5_2 target, a string, a flag and a w1_2 value until run() forwards them, in that
 * order, to a static h2_2 method picked by mode.
 */
package app.callbacks;

import com.inmobi.media.e5_2;
import com.inmobi.media.h2_2;
import com.inmobi.media.w1_2;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final e5_2 target;
    public final String text;
    public final boolean flag;
    public final w1_2 extra;

    public CallbackRunnable(e5_2 target, String text, boolean flag, w1_2 extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int m = this.mode;
        String txt = text;
        e5_2 self = target;
        w1_2 ex = extra;
        boolean b = flag;
        // Only mode 0 reaches h2_2.a; any other mode, for example 1 or 7, calls h2_2.b with the
        // same four arguments.
        switch (m) {
            case 0: h2_2.a(self, txt, b, ex); return;
            default: h2_2.b(self, txt, b, ex); return;
        }
    }
}
