/*
 * Exposes one shared, mutable array of four integer ids, read by index.
 */
package app.subway;

// Attribute resource ids.
public abstract class AttributeIds {
    public static final int[] attributes = {2130969727, 2130969729, 2130969803, 2130969951};
}
