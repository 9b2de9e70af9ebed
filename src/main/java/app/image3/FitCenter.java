/*
 * Bitmap transformation that passes each source bitmap and target size to BitmapFitter.fit and
 * keys its cache entries by one fixed identifier.
 */
package app.image3;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import app.image3.BitmapTransformation;

import java.security.MessageDigest;

public final class FitCenter extends BitmapTransformation {

    /**
     * Only this fixed byte string feeds the disk cache key, so every instance produces the same
     * key.
     */
    public static final byte[] ID = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(Key.CHARSET);

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap source, int outWidth, int outHeight) {
        return BitmapFitter.fit(bitmapPool, source, outWidth, outHeight);
    }

    /**
     * Every FitCenter equals every other, which matches the constant hash code below.
     */
    @Override
    public final boolean equals(Object object) {
        return object instanceof FitCenter;
    }

    @Override
    public final int hashCode() {
        return 1572326941;
    }
}
