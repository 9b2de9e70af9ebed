package app.callbacks;

import com.inmobi.media.dd;

import java.util.HashMap;

/*
    Runnable that performs one of two deferred actions on a map,
    selected by kind.
 */
public final class MapDispatchTask implements Runnable {
    private final int kind;
    /**
     * The task keeps the caller's map itself, so changes made to it before run are what the call
     * sees.
     */
    private final HashMap entries;

    public MapDispatchTask(HashMap entries, int kind) {
        this.kind = kind;
        this.entries = entries;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                dd.b(entries);
                break;
            }
            default: {
                dd.a(entries);
                break;
            }
        }
    }
}
