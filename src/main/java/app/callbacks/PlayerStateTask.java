package app.callbacks;

import com.inmobi.media.e9;

/*
    Runnable that performs one of three deferred actions on its target,
    selected by kind.
 */
public final class PlayerStateTask implements Runnable {
    private final int kind;
    private final com.inmobi.media.e9 target;

    public PlayerStateTask(com.inmobi.media.e9 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 calls D and kind 1 calls z; every other value calls C on the same target.
        switch (kind) {
            case 0: {
                e9.D(target);
                break;
            }
            case 1: {
                e9.z(target);
                break;
            }
            default: {
                e9.C(target);
                break;
            }
        }
    }
}
