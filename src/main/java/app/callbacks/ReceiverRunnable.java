/*
 * Queued task that runs one static w7_2 method on the held target: e for mode 0, d for 1, a for 2,
 * and b for anything else, including 3 or negative values.
 */
package app.callbacks;

import com.inmobi.media.w7_2;

public final class ReceiverRunnable implements Runnable {
    public final int mode;
    public final w7_2 target;

    public ReceiverRunnable(w7_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int m = this.mode;
        w7_2 self = target;
        switch (m) {
            case 0: w7_2.e(self); return;
            case 1: w7_2.d(self); return;
            case 2: w7_2.a(self); return;
            default: w7_2.b(self); return;
        }
    }
}
