package app.callbacks;

import com.inmobi.media.eb;

/*
    Runnable that performs one of two deferred actions on its target,
    selected by kind.
 */
public final class TwoWayDispatchTask implements Runnable {
    private final int kind;
    private final eb target;

    public TwoWayDispatchTask(eb target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 calls b; every other value calls c.
        switch (kind) {
            case 0: {
                eb.b((eb) target);
                break;
            }
            default: {
                eb.c((eb) target);
                break;
            }
        }
    }
}
