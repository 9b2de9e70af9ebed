/*
 * Defers a single call so that an executor can run it. The task code picks the call. Code 0
 * forwards to an AssetLoader's callback, and code 1 calls a LoadCallback directly. Code 2 calls
 * MaxAdPlacer.c with a collection. Any other code, including the 3 fixed by the typed constructor,
 * calls m1_2.a.
 */
package app.loader;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.inmobi.media.gb;
import com.inmobi.media.m1_2;

import java.util.Collection;

public final class DispatchTask implements Runnable {
    public final int task;
    public final Object target;
    public final Object payload;
    public final int index;

    /**
     * The code is fixed at 3, which lands in the default branch of run.
     */
    public DispatchTask(m1_2 target, gb payload, int index) {
        this.task = 3;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    /**
     * This constructor takes index before payload, unlike the typed one above.
     */
    public DispatchTask(Object target, int index, Object payload, int task) {
        this.task = task;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int task = this.task;
        Object payload = this.payload;
        int index = this.index;
        Object target = this.target;
        // The target and payload must match the code, or the casts throw ClassCastException when
        // run is called.
        switch (task) {
            case 0:
                ((AssetLoader) target).callback.onResult(index, payload);
                return;
            case 1:
                ((LoadCallback) target).onResult(index, payload);
                return;
            case 2:
                MaxAdPlacer.c((MaxAdPlacer) target, index, (Collection) payload);
                return;
            default:
                m1_2.a((m1_2) target, (gb) payload, index);
                return;
        }
    }
}
