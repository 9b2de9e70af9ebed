/*
 * Runs one of three static methods of n6_2 on a single target, chosen by the kind fixed at
 * construction. Kind 0 runs c, kind 1 runs b, and any other value runs a.
 */
package app.callbacks;

import com.inmobi.media.n6_2;

/*
    Runnable that performs one of three deferred actions on its target,
    selected by kind.
 */
public final class ThreeWayDispatchTask implements Runnable {
    private final int kind;
    private final n6_2 target;

    public ThreeWayDispatchTask(n6_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                n6_2.c((n6_2) target);
                break;
            }
            case 1: {
                n6_2.b((n6_2) target);
                break;
            }
            default: {
                n6_2.a((n6_2) target);
                break;
            }
        }
    }
}
