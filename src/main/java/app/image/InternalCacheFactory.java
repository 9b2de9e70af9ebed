/*
 * A disk cache factory fixed to the "image_manager_disk_cache" subdirectory of the context's cache
 * directory.
 */
package app.image;

import android.content.Context;

import app.work.BitmapPoolAdapter;

public final class InternalCacheFactory extends DiskCacheFactory {
    public InternalCacheFactory(Context context) {
        super(new BitmapPoolAdapter(8, context, "image_manager_disk_cache"));
    }
}
