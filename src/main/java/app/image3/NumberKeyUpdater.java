/*
 * Adds an option's key bytes and its numeric value to a cache-key digest, writing the value
 * big-endian through one reusable buffer sized by the type given at construction.
 */
package app.image3;

import com.bumptech.glide.load.Option;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class NumberKeyUpdater implements Option.CacheKeyUpdater {

    public final ByteBuffer buffer;

    public final int type;

    public NumberKeyUpdater(int type) {
        this.type = type;

        // type 1 holds an int, everything else a long
        if (type != 1) {
            buffer = ByteBuffer.allocate(8);
            return;
        }
        buffer = ByteBuffer.allocate(4);
    }

    @Override
    public final void update(byte[] bytes, Object value, MessageDigest messageDigest) {
        switch (this.type) {
            default:
                // Any type other than 0 takes this Integer path; a null value adds nothing to the
                // digest, not even the key bytes.
                Integer integer = (Integer) value;
                if (integer != null) {
                    messageDigest.update(bytes);
                    // The buffer is shared across calls, so it is locked and rewound before each
                    // write; the value 5, for example, is digested as bytes 00 00 00 05.
                    synchronized (this.buffer) {
                        ((Buffer) this.buffer).position(0);
                        messageDigest.update(this.buffer.putInt(integer).array());
                    }
                }
                return;

            case 0:
                Long longVal = (Long) value;
                messageDigest.update(bytes);
                synchronized (this.buffer) {
                    ((Buffer) this.buffer).position(0);
                    messageDigest.update(this.buffer.putLong(longVal).array());
                }
        }
    }
}
