package de.pellatec.truth;

public final class StringTriple {

    public final String first;

    public final String second;

    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Returns a string representation of this object, delegating to the super implementation.
     */
    public String toString() {
        return super.toString();
    }

    /**
     * Returns a hash code value for the object.
     */
    public int hashCode() {
        return (third.hashCode() + hashing.HashCodes.combine(second, (first.hashCode() * 31), 31));
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StringTriple)) return false;

        StringTriple other = (StringTriple) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.first, other.first)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.second, other.second)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.third, other.third)) return false;

        return true;
    }
}
