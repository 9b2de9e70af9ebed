package de.pellatec.truth;

import java.util.Map;

/**
 * Wraps a map; equality and hash code follow the wrapped map.
 */
public final class MapWrapper implements MapListener {

    public final Map map;

    public MapWrapper(Map map) {
        this.map = map;
    }

    /**
     * Returns a string representation of this object, delegating to the super implementation.
     */
    public final String toString() {
        return super.toString();
    }

    /**
     * Returns a hash code value for the wrapped map.
     */
    public final int hashCode() {
        return map.hashCode();
    }

    /**
     * Checks equality based on the wrapped maps.
     *
     * @param obj Object to compare against.
     * @return true if the other object wraps an equal map.
     */
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MapWrapper)) {
            return false;
        }

        return kotlin.jvm.internal.Intrinsics.areEqual(this.map, ((MapWrapper) obj).map);
    }
}
