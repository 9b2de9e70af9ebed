/*
 * Three small jobs selected by kind. Kind 0 starts the emoji loader inside a trace section. Kind 1
 * does nothing and names itself EmptyRunnable. Every other kind sweeps a shared registry of
 * scheduled executors.
 */
package app.util3;

import android.os.Trace;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class InitPurgeRunnable implements Runnable {
    public final int kind;

    public InitPurgeRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                try {
                    int traceState = f0.n_2.a;
                    // The section is closed on both paths; the catch closes it before rethrowing,
                    // so a failed load never leaves it open.
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // Starts a load only when an instance already exists; otherwise the task does
                    // nothing.
                    if (EmojiLoader.instance != null) {
                        EmojiLoader.get().startLoad();
                    }
                } catch (Throwable e) {
                    int traceState = f0.n_2.a;
                    Trace.endSection();
                    throw e;
                }
                Trace.endSection();
                return;
            case 1:
                return;
            default:
                // Drop executors that were shut down and purge cancelled tasks from the rest
                for (Object entry : new ArrayList<>(((AbstractMap) io.reactivex.internal.schedulers.l_2.d).keySet())) {
                    ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) entry;
                    if (executor.isShutdown()) {
                        io.reactivex.internal.schedulers.l_2.d.remove(executor);
                        continue;
                    }
                    executor.purge();
                }
                return;
        }
    }

    /**
     * Only kind 1 has a custom name; other kinds use the default Object text.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 1:
                return "EmptyRunnable";
            default:
                return super.toString();
        }
    }
}
