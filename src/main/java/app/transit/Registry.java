/*
 * A single static, raw-typed HashMap shared across the whole process; nothing here synchronizes
 * access to it.
 */
package app.transit;

import java.util.HashMap;

public abstract class Registry{
    public static final HashMap registry = new HashMap();
}
