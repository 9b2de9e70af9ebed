package de.pellatec.truth;

public final class TimingParams {

    public final long intervalMillis;

    public final float multiplier;

    public final int attempts;

    public final long delayMillis;

    public final Integer priority;

    public final Long deadlineMillis;

    public TimingParams(long intervalMillis, float multiplier, int attempts, long delayMillis, Integer priority,
            Long deadlineMillis) {
        this.intervalMillis = intervalMillis;
        this.multiplier = multiplier;
        this.attempts = attempts;
        this.delayMillis = delayMillis;
        this.priority = priority;
        this.deadlineMillis = deadlineMillis;
    }

    /**
     * Returns a string representation of this object, delegating to the super implementation.
     */
    public final String toString() {
        return super.toString();
    }

    /**
     * Returns a hash code value for the object.
     */
    public final int hashCode() {
        int hash = Long.hashCode(this.intervalMillis);

        hash = (Float.hashCode(this.multiplier) + (hash * 31)) * 31;

        int hash2 = android.support.v4.media.session.a_2.a(this.attempts, hash, 31);

        hash2 = android.support.v4.media.session.a_2.c(0L,
                android.support.v4.media.session.a_2.c(this.delayMillis, hash2, 31), 31);

        hash2 = ((this.priority == null ? 0 : this.priority.hashCode()) + hash2) * 31;

        hash2 += (this.deadlineMillis == null ? 0 : this.deadlineMillis.hashCode());

        return hash2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TimingParams)) return false;

        TimingParams other = (TimingParams) obj;
        if (this.intervalMillis != other.intervalMillis) return false;
        if (Float.compare(this.multiplier, other.multiplier) != 0) return false;
        if (this.attempts != other.attempts) return false;
        if (this.delayMillis != other.delayMillis) return false;

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.priority, other.priority)) return false;

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.deadlineMillis, other.deadlineMillis)) return false;

        return true;
    }
}
