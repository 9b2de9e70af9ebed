package routemap;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
    // Entries are measured in kilobytes.
    @Override
    public final int sizeOf(String str, Bitmap bitmap) {
        // Integer division, so a bitmap under 1024 bytes counts as 0 KB.
        return bitmap.getByteCount() / 1024;
    }

    protected BitmapLruCache() {
        super(0);
    }

    /** Holds up to maxSizeKb kilobytes of bitmaps (the map tiles' cache, TileCache). */
    public BitmapLruCache(int maxSizeKb) {
        super(maxSizeKb);
    }
}
