/*
 * Adds setValue, so a delegate can store a new value.
 */
package app.delegate;

import reflect.model.PropertyFlags;

/** 可读写委托 */
public interface ReadWriteProperty extends ReadOnlyProperty {
     void setValue(Object obj, PropertyFlags kProperty,Object object2);
}
