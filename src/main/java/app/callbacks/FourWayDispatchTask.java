/*
 * Runs one of four static methods of d6_2 on a single target, chosen by the kind fixed at
 * construction. Kinds 0 to 2 map to c, d and e, and every other value, negatives included, runs b.
 */
package app.callbacks;

import com.inmobi.media.d6_2;

/*
    Runnable that performs one of four deferred actions on its target,
    selected by kind.
 */
public final class FourWayDispatchTask implements Runnable {
    private final int kind;
    private final d6_2 target;

    public FourWayDispatchTask(d6_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                d6_2.c((d6_2) target);
                break;
            }
            case 1: {
                d6_2.d((d6_2) target);
                break;
            }
            case 2: {
                d6_2.e((d6_2) target);
                break;
            }
            default: {
                d6_2.b((d6_2) target);
                break;
            }
        }
    }
}
