/*
 * Reports only an image's orientation value and never identifies its format, since both getType
 * overloads return UNKNOWN. The buffer overload wraps its bytes and hands them to the stream
 * overload, which asks a reader built on the stream for the Orientation entry and maps the result
 * to Glide's convention.
 */
package app.image3;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class ExifOrientationParser implements ImageHeaderParser {

    @Override
    public final int getOrientation(ByteBuffer byteBuffer, ArrayPool arrayPool) throws IOException {
        AtomicReference atomicReference = z3.b_2.a;
        // The wrapped buffer goes through the stream overload, so both kinds of input share one
        // lookup path.
        return getOrientation(new z3.a_2(byteBuffer), arrayPool);
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ByteBuffer byteBuffer) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @Override
    public final int getOrientation(InputStream inputStream, ArrayPool arrayPool) throws IOException {
        int orientation;

        z0.g_2 reader = new z0.g_2(inputStream);

        // A missing tag and a value that fails to parse both yield 1, so only a readable tag
        // changes the result.
        z0.c_2 tag = reader.c("Orientation");
        if (tag != null) {
            try {
                orientation = tag.f(reader.g);
            } catch (NumberFormatException e) {
                orientation = 1;
            }
        } else {
            orientation = 1;
        }

        // 0 means the orientation is undefined
        return orientation == 0 ? -1 : orientation;
    }

    @Override
    public final ImageHeaderParser.ImageType getType(InputStream inputStream) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
