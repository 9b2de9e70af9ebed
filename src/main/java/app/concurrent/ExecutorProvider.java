/*
 * Groups the scheduling resources: a BackgroundExecutor wrapping the given ExecutorService, a t0_2
 * built on that executor, a Handler on the main looper and a MainThreadExecutor bound to this
 * provider.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import app.tasks.MainThreadExecutor;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.t0_2;

import app.executors.BackgroundExecutor;

public final class ExecutorProvider implements TaskScheduler {

    public final BackgroundExecutor executor;
    public final t0_2 dispatcher;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives this provider during field initialization, before the constructor body has assigned
     * executor and dispatcher.
     */
    public final MainThreadExecutor workerHelper = new MainThreadExecutor(this);

    public ExecutorProvider(ExecutorService executor1) {
        executor=new BackgroundExecutor(executor1);
        dispatcher=new t0_2(executor);
              }




}
