/*
 * Wraps a callback so the given thread pool is shut down once the wrapped callback has handled
 * either outcome, a failure through V or a result through W. The shutdown sits in finally, so it
 * happens even when the delegate throws.
 */
package app.util3;

import java.util.concurrent.ThreadPoolExecutor;

public final class ShutdownCallback extends com.bumptech.glide.c_2 {
    public final com.bumptech.glide.c_2 delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownCallback(com.bumptech.glide.c_2 delegate, ThreadPoolExecutor threadPoolExecutor) {
        this.delegate = delegate;
        this.executor = threadPoolExecutor;
    }

    @Override // com.bumptech.glide.c_2
    public final void V(Throwable error) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.V(error);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }

    @Override // com.bumptech.glide.c_2
    public final void W(j.g_2 result) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.W(result);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }
}
