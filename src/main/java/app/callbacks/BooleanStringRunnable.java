/*
 * Captures a g6_2 target, a boolean and a string so that a later run() can hand all three, in that
 * order, to one of two static g6_2 methods chosen by mode.
 */
package app.callbacks;

import com.inmobi.media.g6_2;

public final class BooleanStringRunnable implements Runnable {
    public final int mode;
    public final g6_2 target;
    public final boolean flag;
    public final String text;

    /**
     * Mode 0 selects g6_2.a; every other value, including negatives, falls through to g6_2.b.
     */
    public BooleanStringRunnable(g6_2 target, boolean flag, String text, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        int m = this.mode;
        g6_2 self = target;
        String txt = text;
        boolean b = flag;
        switch (m) {
            case 0: g6_2.a(self, b, txt); return;
            default: g6_2.b(self, b, txt); return;
        }
    }
}
