/*
 * A minimal untyped queue contract: poll, offer with a success flag, an emptiness check and clear.
 */
package util.queue;

public interface SimpleQueue
{
	Object poll();
	boolean offer(Object value);
	boolean isEmpty();
	void clear();
}
