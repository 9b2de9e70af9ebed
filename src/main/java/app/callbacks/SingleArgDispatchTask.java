package app.callbacks;

import com.inmobi.media.c0_2;

import ads.AdCallback;

/*
    Runnable that performs one of two deferred actions on its target,
    selected by kind.
 */
public final class SingleArgDispatchTask implements Runnable {
    private final int kind;
    private final AdCallback target;

    public SingleArgDispatchTask(AdCallback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 calls a; every other value calls c, with the same callback.
        switch (kind) {
            case 0: {
                c0_2.a((AdCallback) target);
                break;
            }
            default: {
                c0_2.c((AdCallback) target);
                break;
            }
        }
    }
}
