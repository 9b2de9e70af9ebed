package util.queue;

import flush.Flusher;

/**
 * Signifies the implementation of both IndexedQueue and Flusher.
 */
public interface CombinedSink extends IndexedQueue, Flusher
{
    
}
