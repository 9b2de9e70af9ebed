/*
 * Wraps a decoded result as a Glide resource, with an integer type choosing how it is sized,
 * classed and recycled: 0 a Bitmap, 1 a byte array, 2 an AnimatedImageDrawable, and 3 or any other
 * value a plain object such as a File. Each method switches on that type, so the type must match
 * the object passed in or the casts throw.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import app.util.AdsAnalytics;

import java.io.File;

public final class ResourceHolder implements Resource {

    public final Object result;
    public final int type;

    public ResourceHolder(Object result, int type) {
        this.type = type;
        this.result = result;
    }

    public ResourceHolder(byte[] bytes) {
        this.type = 1;
        AdsAnalytics.checkNotNull(bytes);
        this.result = bytes;
    }

    public ResourceHolder(File file) {
        this.type = 3;
        AdsAnalytics.checkNotNull(file);
        this.result = file;
    }

    /**
     * Only an animated drawable is stopped and loses its callbacks; the other types hold nothing
     * to release here.
     */
    @Override
    public final void recycle() {
        switch (this.type) {
            case 2:
                AnimatedImageDrawable drawable = (AnimatedImageDrawable) this.result;
                drawable.stop();
                drawable.clearAnimationCallbacks();
                return;
            default:
        }
    }

    @Override
    public final Class getResourceClass() {
        switch (this.type) {
            case 1:
                return byte[].class;
            case 0:
                return Bitmap.class;
            case 2:
                return Drawable.class;
            default:
                // Other types report the runtime class of the held object, such as File for the
                // file constructor.
                return result.getClass();
        }
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 1:
                return (byte[]) this.result;
            case 0:
                return (Bitmap) this.result;
            case 2:
                return (AnimatedImageDrawable) this.result;
            default:
                return this.result;
        }
    }

    @Override
    public final int getSize() {
        switch (this.type) {
            case 1:
                return ((byte[]) this.result).length;
            case 2:
                AnimatedImageDrawable drawable = (AnimatedImageDrawable) this.result;
                Bitmap.Config getConfig = Bitmap.Config.ARGB_8888;
                char[] chars = z3.m_2.a;
                Bitmap.Config config = getConfig == null ? Bitmap.Config.ARGB_8888 : getConfig;
                // bytes per pixel for the config
                int i = 1;
                switch (config) {
                    case ALPHA_8:
                        break;
                    case RGB_565:
                    case ARGB_4444:
                        i = 2;
                        break;
                    case RGBA_F16:
                        i = 8;
                        break;
                    default:
                        i = 4;
                        break;
                }
                // The config is fixed to ARGB_8888, so this always uses 4 bytes per pixel and then
                // doubles the total: a 100 by 50 drawable gives 4 * 5000 * 2 = 40000.
                return (i * (drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight())) * 2;

            case 0:
                return z3.m_2.c((Bitmap) this.result);
            default:
                // Files and any other type count as size 1.
                return 1;
        }
    }
}
