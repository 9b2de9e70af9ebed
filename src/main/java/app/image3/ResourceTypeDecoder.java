/*
 * Decoder that wraps an already-decoded source in a resource by type: 0 a Bitmap, 1 a Drawable,
 * and any other value a File.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public final class ResourceTypeDecoder implements ResourceDecoder {

    public final int type;

    public ResourceTypeDecoder(int type) {
        this.type = type;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        switch (this.type) {
            case 0:
                return new ResourceHolder((Bitmap) source, 0);

            case 1:
                Drawable drawable = (Drawable) source;
                // A null drawable yields no resource rather than an empty wrapper.
                return drawable != null ? new q3.c_2(drawable, 0) : null;

            default:
                return new ResourceHolder((File) source);
        }
    }

    @Override
    public final boolean handles(Object source, Options options) {
        // Every type accepts every source here; a source of the wrong class is only caught by the
        // cast, which throws ClassCastException.
        switch (this.type) {
            case 0:
                Bitmap bitmap = (Bitmap) source;
                return true;

            case 1:
                Drawable drawable = (Drawable) source;
                return true;

            default:
                File file = (File) source;
                return true;
        }
    }
}
