/*
 * Defers a call on a g6_2 target with two strings, passed as first then second, to one of five
 * static g6_2 methods picked by mode.
 */
package app.callbacks;

import com.inmobi.media.g6_2;

public final class DoubleStringRunnable implements Runnable {
    public final int mode;
    public final g6_2 target;
    public final String first;
    public final String second;

    public DoubleStringRunnable(g6_2 target, String first, String second, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int m = this.mode;
        g6_2 self = target;
        String s = second;
        String f = first;
        // Modes 0 to 3 map to b, e, d and a; any other value, for example 4 or -1, goes to c.
        switch (m) {
            case 0: g6_2.b(self, f, s); return;
            case 1: g6_2.e(self, f, s); return;
            case 2: g6_2.d(self, f, s); return;
            case 3: g6_2.a(self, f, s); return;
            default: g6_2.c(self, f, s); return;
        }
    }
}
