/*
 * Shares one ThreadPolicy, built with 15, which NamedThreadFactory stores.
 */
package app.thread;

import animation.ThreadPolicy;

public interface ThreadDefaults {

  ThreadPolicy DEFAULT = new ThreadPolicy(15);
}
