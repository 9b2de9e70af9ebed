package app.callbacks;

import com.inmobi.media.cd;
import com.inmobi.media.l0_2;
import com.inmobi.media.l0_2;

/*
    Runnable that passes a byte value to one of two deferred actions on its
    target, selected by kind.
 */
public final class ByteArgDispatchTask implements Runnable {
    /**
     * Kind 0 needs a cd target and any other value an l0_2. value is passed unchanged to either.
     */
    private final int kind;
    private final Object target;
    private final byte value;

    public ByteArgDispatchTask(Object target, byte value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                cd.a((cd) target, value);
                break;
            }
            default: {
                l0_2.c.a((l0_2) target, value);
                break;
            }
        }
    }
}
