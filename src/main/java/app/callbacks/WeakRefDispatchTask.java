package app.callbacks;

import com.inmobi.media.o8;

import java.lang.ref.WeakReference;

/*
    Runnable that performs one of two deferred actions on a weak reference,
    selected by kind.
 */
public final class WeakRefDispatchTask implements Runnable {
    private final int kind;
    private final WeakReference reference;

    /**
     * Unlike the other tasks here, kind comes first in the arguments. Kind 0 calls b; anything
     * else calls a.
     */
    public WeakRefDispatchTask(int kind, WeakReference reference) {
        this.kind = kind;
        this.reference = reference;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                o8.b((WeakReference) reference);
                break;
            }
            default: {
                o8.a((WeakReference) reference);
                break;
            }
        }
    }
}
