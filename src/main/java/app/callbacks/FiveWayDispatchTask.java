/*
 * Runs one of five static methods of m1_2 on a single target, chosen by the kind fixed at
 * construction. Kinds 0 to 3 map to f, d, c and e, and every other value runs g.
 */
package app.callbacks;

import com.inmobi.media.m1_2;

/*
    Runnable that performs one of five deferred actions on its target,
    selected by kind.
 */
public final class FiveWayDispatchTask implements Runnable {
    /**
     * Final, so a given task repeats the same action each time it is run.
     */
    private final int kind;
    private final m1_2 target;

    public FiveWayDispatchTask(m1_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                m1_2.f((m1_2) target);
                break;
            }
            case 1: {
                m1_2.d((m1_2) target);
                break;
            }
            case 2: {
                m1_2.c((m1_2) target);
                break;
            }
            case 3: {
                m1_2.e((m1_2) target);
                break;
            }
            default: {
                m1_2.g((m1_2) target);
                break;
            }
        }
    }
}
