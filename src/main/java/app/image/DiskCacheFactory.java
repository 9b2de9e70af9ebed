/*
 * Builds a DiskLruCache in the app cache directory, or in a named subdirectory of it. The
 * adapter's first field must hold a Context, and its second field may hold a subdirectory name.
 */
package app.image;

import android.content.Context;

import java.io.File;

import app.disk.DiskLruCache;
import app.work.BitmapPoolAdapter;

public abstract class DiskCacheFactory{
    public final BitmapPoolAdapter config;
    /**
     * 262144000 is 250 × 1024 × 1024, passed to DiskLruCache as its maximum size.
     */
    public final long maxSize = 262144000L;

    public DiskCacheFactory(BitmapPoolAdapter bitmapPoolAdapter) {
        this.config = bitmapPoolAdapter;
    }

    public final DiskLruCache createCache() {
        BitmapPoolAdapter config = this.config;
        File cacheDir = ((Context) config.first).getCacheDir();
        // With no cache directory the result is null. With no subdirectory name the cache
        // directory itself is used.
        File dir = cacheDir == null ? null : (String)config.second != null ? new File(cacheDir, (String) config.second) : cacheDir;
        // The directory must already exist or be created here; otherwise no cache is built and
        // null is returned.
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            return new DiskLruCache(dir, this.maxSize);
        }
        return null;
    }
}
