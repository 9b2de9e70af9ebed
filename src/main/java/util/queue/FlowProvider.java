/*
 * Exposes a Flow object through a single getter.
 */
package util.queue;

import flow.Flow;

public interface FlowProvider
{
    Flow getFlow();
}
