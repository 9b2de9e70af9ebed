/*
 * Exposes a Source object through a single getter.
 */
package util.queue;

import flow.Source;

public interface SourceProvider
{
    Source getSource();
}
