package app.marker;

import app.work.BitmapPoolAdapter;

import com.vungle.ads.internal.util.h_2;

import futures.FutureState;

import scheduling.Runner;
import scheduling.RunnerCallback;
import scheduling.RunnerHost;
import scheduling.RunnerTask;
import scheduling.TaskRunner;

// The SDK-internal kinds 0-3 of DeferredTask (Vungle session/util and task-runner internals), kept
// apart so DeferredTask builds; nothing in the app constructs them. Out of the build (library internals).
public final class DeferredSdkTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredSdkTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int one = 1;
        switch (kind) {
            case 0:
                com.vungle.ads.internal.session.a_2.a((com.vungle.ads.internal.session.a_2) target);
                return;
            case 1:
                h_2.a((h_2) target);
                return;
            case 2:
                {
                    TaskRunner owner = (TaskRunner) target;
                    BitmapPoolAdapter pool = owner.pending;
                    if (pool != null) {
                        FutureState state = (FutureState) pool.first;
                        // Cancels the pending future only while it is neither cancelled nor
                        // completed.
                        if ((state.cancelled || state.completed ? 0 : one) != 0) {
                            pool.cancelFuture();
                        }
                    }
                    // Cleared whether or not a pending future existed.
                    owner.current = null;
                    return;
                }
            case 3:
                {
                    RunnerHost inner = ((RunnerCallback) target).owner;
                    Runner listenerOwner = inner.runner;
                    RunnerTask task = new RunnerTask(inner, 13);
                    ((TaskRunner) listenerOwner).submit(task);
                    return;
                }
        }
    }
}
