/*
 * Runnable that defers a call on a j9 target, to j9.a when the mode is 0 and to j9.b for every
 * other mode.
 */
package app.callbacks;

import com.inmobi.media.j9;

public final class ProcessRunnable implements Runnable {
    public final int mode;
    public final j9 target;

    public ProcessRunnable(j9 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int m = this.mode;
        j9 self = target;
        switch (m) {
            case 0: j9.a(self); return;
            default: j9.b(self); return;
        }
    }
}
