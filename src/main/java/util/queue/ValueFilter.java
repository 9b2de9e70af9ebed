/*
 * Adds to PlatformClickListener a boolean accept test on an arbitrary value.
 */
package util.queue;

import flow.PlatformClickListener;

public interface ValueFilter extends PlatformClickListener
{
    boolean accept(Object v);
}
