/*
 * Passes m0_2 the context and a data class: InputStream when type is 1, ParcelFileDescriptor for
 * any other value.
 */
package app.image2;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.appcompat.app.m0_2;

import java.io.InputStream;

public final class ResourceLoaderFactory extends m0_2 {


    public ResourceLoaderFactory(Context context, int type) {
        super(context, type != 1 ? ParcelFileDescriptor.class : InputStream.class);
    }

}
