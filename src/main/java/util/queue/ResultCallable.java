/*
 * Gives a raw Callable a named type without adding any methods.
 */
package util.queue;

import java.util.concurrent.Callable;

public interface ResultCallable extends Callable {
	
}
