/*
 * Holds one value and lets subclasses watch changes to it. getValue returns the stored value.
 * setValue first asks beforeChange, which by default always allows the change. Only then does it
 * store the new value and call afterChange with the old and new values. A subclass must implement
 * afterChange, and may override beforeChange to veto a write.
 */
package app.delegate;

import app.support.Intrinsics;

import reflect.model.PropertyFlags;

public abstract class ObservableProperty implements ReadWriteProperty {
    private Object value;

    public ObservableProperty(Object object) {
        this.value = object;
    }


    public abstract void afterChange(PropertyFlags flag, Object obj1, Object obj2);

    public boolean beforeChange(PropertyFlags flag,  Object oldValue,  Object newValue) {
        Intrinsics.Y(flag, "property");
        return true;
    }

    @Override  // ReadOnlyProperty
    public Object getValue(Object thisRef, PropertyFlags flag) {
        Intrinsics.Y(flag, "property"); //判断flag值不能为null;
        return this.value;
    }

    @Override  // ReadWriteProperty
    public void setValue(Object thisRef,  PropertyFlags property, Object value) {
        Intrinsics.Y(property, "property");
        // The old value is captured before the write so that both hooks see it.
        Object old_flag = this.value;
        // A false result leaves the stored value unchanged and skips afterChange.
        if (!this.beforeChange(property, old_flag, value)) {
            return;
        }

        this.value = value;
        this.afterChange(property, old_flag, value);
    }


    public String toString() {
        return "ObservableProperty(value=" + this.value + ')';
    }
}
