/*
 * Holds one static atomic boolean flag, false until some caller sets it.
 */
package ads.consent;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdInitState {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

}
