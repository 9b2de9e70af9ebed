package util.queue;

import sink.Sink;

/**
 * Signifies the implementation of both IndexedQueue and Sink.
 */
public interface CombinedQueue extends IndexedQueue, Sink
{
    
}
