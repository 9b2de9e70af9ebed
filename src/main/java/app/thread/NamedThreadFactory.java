/*
 * Builds threads by wrapping each Runnable in a k_2 object, letting the BaseThreadFactory create
 * the thread, then naming it "glide-<name>-thread-<n>". n comes from an AtomicInteger starting at
 * 0, so concurrent calls still get distinct numbers; the name "source" yields
 * "glide-source-thread-0", then "-1".
 */
package app.thread;

import androidx.appcompat.widget.k_2;

import executor.BaseThreadFactory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final String name;
    public final ThreadDefaults defaults;
    public final boolean daemon;
    public final AtomicInteger threadCount = new AtomicInteger();

    public NamedThreadFactory(BaseThreadFactory delegate, String name, boolean daemon) {
        this.delegate = delegate;
        this.name = name;
        this.defaults = ThreadDefaults.DEFAULT;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable r) {
        k_2 wrapped =
                new k_2(18, this, r);
        Thread result = delegate.newThread(wrapped);
        result.setName("glide-" + name + "-thread-" + threadCount.getAndIncrement());
        return result;
    }
}
