/*
 * Read side of a property delegate: getValue(owner, property) returns a value.
 */
package app.delegate;

import reflect.model.PropertyFlags;

/** 只读委托 */
public interface ReadOnlyProperty {
    public abstract Object getValue(Object obj, PropertyFlags kProperty);
}
