/*
 * Holds a g6_2 target and a string until run(), which passes both to g6_2.c for mode 0, g6_2.a for
 * mode 1 and g6_2.b otherwise.
 */
package app.callbacks;

import com.inmobi.media.g6_2;

public final class StringTargetRunnable implements Runnable {
    public final int mode;
    public final g6_2 target;
    public final String text;

    public StringTargetRunnable(g6_2 target, String text, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
    }

    @Override
    public final void run() {
        int m = this.mode;
        String txt = text;
        g6_2 self = target;
        switch (m) {
            case 0: g6_2.c(self, txt); return;
            case 1: g6_2.a(self, txt); return;
            default: g6_2.b(self, txt); return;
        }
    }
}
