/*
 * Serves two unrelated uses chosen by constructor, and the fields change meaning with the use. In
 * stream mode it tracks one stream's send window with an overflow check. It writes buffered data
 * in pieces capped by the transport's maximum frame length and by both the stream and connection
 * windows, and keeps a shared queued-bytes count that triggers a notification when it falls below
 * 32768. In match mode it walks MatchNode entries from a root with an optional sorted allow list;
 * reset() returns to the root and isIgnorable() judges the current node.
 */
package app.util3;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Arrays;

public final class FlowWindow {
    public int pendingBytes;
    /**
     * Holds the transport in stream mode and the sorted int allow list in match mode.
     */
    public final Object source;
    /**
     * Holds an x6.i_2 of pending data in stream mode and the root MatchNode in match mode.
     */
    public final Object buffer;
    /**
     * Turns on the allow-list check in match mode. flushBuffer also passes it as the end flag for
     * the chunk that empties the buffer.
     */
    public boolean hasAllowList = false;
    public int streamId;
    public int windowSize;
    public Object allocation;
    /**
     * The current node in match mode. Once the buffer is fully drained, flushBuffer runs it as a
     * Runnable and then clears it.
     */
    public MatchNode cursor;

    public FlowWindow(i5.w_2 transport, int streamId, int windowSize, i5.u_2 state) {
        this.source = transport;
        this.buffer = new x6.i_2();
        this.streamId = streamId;
        this.windowSize = windowSize;
        this.allocation = state;
    }

    public FlowWindow(MatchNode root, boolean checkAllowList, int[] allowList) {
        this.streamId = 1;
        this.buffer = root;
        this.cursor = root;
        this.hasAllowList = checkAllowList;
        this.source = allowList;
    }

    /**
     * Applies a signed delta; negative deltas go through unchecked. A positive delta that would
     * pass Integer.MAX_VALUE throws: with window 2147483000 and delta 1000, 2147483647 - 1000 =
     * 2147482647 < 2147483000.
     */
    public final int increaseWindow(int i) {
        if (i > 0 && Integer.MAX_VALUE - i < this.windowSize) {
            throw new IllegalArgumentException("Window size overflow for stream: " + this.streamId);
        }
        int updated = this.windowSize + i;
        this.windowSize = updated;
        return updated;
    }

    /**
     * Puts the cursor back on the root, sets streamId to 1 and clears pendingBytes.
     */
    public final void reset() {
        this.streamId = 1;
        this.cursor = (MatchNode) this.buffer;
        this.pendingBytes = 0;
    }

    /**
     * True when the node's table has a non-zero value at the offset from table.a(6), or when
     * windowSize equals 65039. With the allow-list check on, it is also true when the list is null
     * or lacks the node's valueAt(0). binarySearch requires the list sorted ascending.
     */
    public final boolean isIgnorable() {
        boolean flagged;
        x0.c_2 table = this.cursor.metadata.table();
        int offset = table.a(6);
        boolean isSelector = true;
        if (offset != 0 && table.b.get(offset + table.a) != 0) {
            flagged = true;
        } else {
            flagged = false;
        }
        if (!flagged) {
            if (this.windowSize != 65039) {
                isSelector = false;
            }
            if (!isSelector) {
                if (this.hasAllowList) {
                    int[] allowList = (int[]) this.source;
                    if (allowList == null || Arrays.binarySearch(allowList, this.cursor.metadata.valueAt(0)) < 0) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * The smaller of this stream's window and the window kept in the transport's d; negative if
     * either has gone negative.
     */
    public final int getAvailableWindow() {
        return Math.min(this.windowSize, ((i5.w_2) this.source).d.windowSize);
    }

    /**
     * Sends i bytes in pieces no larger than maxDataLength, debiting both windows before each
     * send. Example: i=40000 with a limit of 16384 sends 16384, 16384 and 7232. The last flag goes
     * only on a piece that exactly empties the chunk, and only if isLast. With i=0 the body still
     * runs once, with a zero-length piece.
     */
    public final void writeData(int i, boolean isLast, x6.i_2 chunk) {
        do {
            int min = Math.min(i, ((i5.w_2) this.source).b.maxDataLength());
            ((i5.w_2) this.source).d.increaseWindow(-min);
            increaseWindow(-min);
            try {
                boolean last = chunk.c == ((long) min) && isLast;
                ((i5.w_2) this.source).b.data(last, this.streamId, chunk, min);
                i -= min;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Lowers the shared queued count under transportState.b. becameReady is true only when
            // the count crosses from 32768 or more to below it, e.g. 33000 minus 1000 gives 32000.
            h5.f_2 transportState = (h5.f_2) this.allocation;
            boolean becameReady;
            synchronized (transportState.b) {
                Preconditions.checkState(transportState.f, "onStreamAllocated was not called, but it seems the stream is active");
                int queued = transportState.e;
                boolean wasBelow = queued < 32768;
                boolean isBelow = (transportState.e = queued - min) < 32768;
                becameReady = !wasBelow && isBelow;
            }
            // Notify once the queued amount drops below the threshold
            if (becameReady) {
                // Rechecks under the lock that transportState.f is set, the count is still below
                // 32768 and transportState.g is false. j.c() is then called outside the lock.
                boolean notify = false;
                synchronized (transportState.b) {
                    synchronized (transportState.b) {
                        if (transportState.f && transportState.e < 32768 && !transportState.g) {
                            notify = true;
                        }
                    }
                }
                if (notify) {
                    ((h5.b_2) transportState).j.c();
                }
            }
        } while (i > 0);
    }

    /**
     * Drains at most i buffered bytes, re-reading the available window after each write because
     * writeData debits it. Each write adds one to transportState.b. If data is left over because i
     * or the window ran out, it returns with that data still buffered.
     */
    public final void flushBuffer(int i, z2.l_2 transportState) {
        boolean drained;
        int written = 0;
        int min = Math.min(i, getAvailableWindow());
        while (true) {
            if (((((x6.i_2) this.buffer).c > 0L ? 1 : (((x6.i_2) this.buffer).c == 0L ? 0 : -1)) > 0) && min > 0) {
                long size = ((x6.i_2) this.buffer).c;
                Object pending = this.buffer;
                if (((long) min) >= size) {
                    written += (int) size;
                    writeData((int) size, this.hasAllowList, (x6.i_2) pending);
                } else {
                    written += min;
                    writeData(min, false, (x6.i_2) pending);
                }
                transportState.b++;
                min = Math.min(i - written, getAvailableWindow());
            } else {
                if (((((x6.i_2) this.buffer).c > 0L ? 1 : (((x6.i_2) this.buffer).c == 0L ? 0 : -1)) == 0)) {
                    drained = true;
                } else {
                    drained = false;
                }
                if (!drained) {
                    return;
                }
                Runnable runnable = (Runnable) (Object) this.cursor;
                if (runnable != null) {
                    runnable.run();
                    this.cursor = null;
                    return;
                }
                return;
            }
        }
    }
}
