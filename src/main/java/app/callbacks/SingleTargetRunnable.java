/*
 * Defers a no-argument call on a g6_2 target: mode 0 runs g6_2.c, mode 1 runs g6_2.b, and any
 * other mode runs g6_2.a.
 */
package app.callbacks;

import com.inmobi.media.g6_2;

public final class SingleTargetRunnable implements Runnable {
    public final int mode;
    public final g6_2 target;

    public SingleTargetRunnable(g6_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int m = this.mode;
        g6_2 self = target;
        switch (m) {
            case 0: g6_2.c(self); return;
            case 1: g6_2.b(self); return;
            default: g6_2.a(self); return;
        }
    }
}
