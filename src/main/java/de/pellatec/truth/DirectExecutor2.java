/*
 * Executor that runs each task at once on the calling thread, and exposes a shared INSTANCE.
 */
package de.pellatec.truth;

import java.util.concurrent.Executor;

public final class DirectExecutor2 implements Executor {
    public static final DirectExecutor2 INSTANCE = new DirectExecutor2();

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
