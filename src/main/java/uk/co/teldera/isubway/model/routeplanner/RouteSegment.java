/*
 * Mutable node of a route display tree. Each segment has a type, endpoints, name, code, label,
 * colour and line name, and holds nested segments in its children list, with depth and index kept
 * as plain ints.
 */
package uk.co.teldera.isubway.model.routeplanner;

import java.util.ArrayList;

import uk.co.teldera.isubway.model.SearchableLocation;

public final class RouteSegment {

    public enum Type {
        /**
         * No type has code 5, so fromValue(5) throws IllegalArgumentException like any other
         * unknown code. fromValue scans values() in order and returns the first match.
         */
        START(0), CHANGE(1), STOP(2), WALK(3), LINE(4), INTERMEDIATE(6), SHOW_HIDE_BUTTON(7), CARRIAGE_EXITS(8);

        private final int value;

        Type(final int newValue) {
            value = newValue;
        }

        public static Type fromValue(int value) {
            for (Type type : Type.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid integer value: " + value);
        }

        public int getValue() { return value; }
    }

    public Type type;
    public SearchableLocation fromLocation;
    public SearchableLocation toLocation;
    public String name;
    public String code;
    public String label;
    public String colour;
    public String lineName;
    public int depth;
    public int index;
    public final ArrayList<RouteSegment> children = new ArrayList<>();
}
