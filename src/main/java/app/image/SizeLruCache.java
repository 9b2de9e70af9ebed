/*
 * An LruCache that works in one of two modes, chosen by its constructor. Mode 0 weighs entries by
 * resource size and passes evicted resources to an owner listener. Mode 1 caps at 500 with every
 * entry weighing 1, and returns evicted keys to the shared Poolable pool for reuse.
 */
package app.image;

import app.engine.Resource;
import app.keys.Charsets;
import app.location.MultiDelegate;
import app.pool.Poolable;
import app.util.LruCache;

import java.util.ArrayDeque;

public final class SizeLruCache extends LruCache {
    public final int mode;
    /**
     * Holds the MultiDelegate in mode 1. In mode 0 it must be set from outside before evictions
     * can be reported.
     */
    public Object owner;

    /**
     * Mode 0: the given size is the limit that resource sizes are weighed against.
     */
    public SizeLruCache(long size) {
        super(size);
        this.mode = 0;
    }

    public SizeLruCache(MultiDelegate delegate) {
        super(500L);
        this.mode = 1;
        this.owner = delegate;
    }

    @Override  // app.util.LruCache
    public final int getSize(Object item) {
        switch(this.mode) {
            case 0: {
                Resource resource = (Resource) item;
                // A null item still weighs 1, so it counts against the limit.
                return resource == null ? 1 : resource.getSize();
            }
            default:
                return 1;
        }
    }

    @Override  // app.util.LruCache
    public final void onItemEvicted(Object key, Object item) {
        switch (this.mode) {
            case 0:
                Charsets evicted = (Charsets) key;
                Resource resource = (Resource) item;
                PlatformClickListener listener = (PlatformClickListener) this.owner;
                // An unset owner or a null resource means the eviction is dropped without notice.
                if (listener != null && resource != null) {
                    ((com.bumptech.glide.load.engine.b_2) listener).e.a(resource, true);
                }
                return;
            default:
                Poolable rootContext = (Poolable) key;
                // getClass() throws on a null key before it can reach the pool.
                rootContext.getClass();
                ArrayDeque pool = Poolable.pool;
                // The pool is static and shared across instances, so offers are made under its
                // lock.
                synchronized (pool) {
                    pool.offer(rootContext);
                    return;
                }
        }
    }
}
