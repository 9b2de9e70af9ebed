/*
 * Adds to SimpleQueue a capacity lookup keyed by an int index.
 */
package util.queue;

public interface IndexedQueue extends SimpleQueue
{
    int capacityAt(int index);
}
