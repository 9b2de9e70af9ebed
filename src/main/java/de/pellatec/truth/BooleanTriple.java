package de.pellatec.truth;

public final class BooleanTriple {

    public final boolean first;

    public final boolean second;

    public final boolean third;

    public BooleanTriple(boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Returns a string representation of this object.
     */
    public final String toString() {
        return super.toString();
    }

    /**
     * Returns a hash code value for the object.
     */
    public final int hashCode() {
        return (Boolean.hashCode(third) + ((Boolean.hashCode(second) + (Boolean.hashCode(first) * 31)) * 31));
    }

    /**
     * Checks if two objects are equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BooleanTriple)) return false;

        BooleanTriple other = (BooleanTriple) obj;
        if (this.first != other.first) return false;
        if (this.second != other.second) return false;
        if (this.third != other.third) return false;

        return true;
    }
}
