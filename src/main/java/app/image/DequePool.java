/*
 * Wraps one ArrayDeque that callers use directly through the public pool field.
 */
package app.image;

import java.util.ArrayDeque;

import app.util.BitmapUtil;

public final class DequePool {
    public final ArrayDeque pool;

    public DequePool(int capacity) {
        ArrayDeque dq;
        // A capacity of 1 gives a deque with zero initial capacity, and any other value gives a
        // default deque. The number itself never sets a size.
        if (capacity != 1) {
            dq = new ArrayDeque();
        } else {
            char[] chars = BitmapUtil.CHAR_TABLE;
            dq = new ArrayDeque(0);
        }
        this.pool = dq;
    }
}
