package androidx.appcompat.app;

import android.util.Log;

/**
 * Default handler for uncaught exceptions that logs the crash and hands it on to the handler
 * that was installed before it, so that one keeps working.
 */
public final class a0_2 implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous;

    public a0_2(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("SubwayApplication", "Uncaught exception on thread " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
