package de.pellatec.truth;

public final class TimingParams {

    public final long intervalMillis;

    public final float minDistanceMeters;

    public final int priority;

    public final long minIntervalMillis;

    public final Integer maxUpdates;

    public final Long durationMillis;

    public TimingParams(long intervalMillis, float minDistanceMeters, int priority, long minIntervalMillis, Integer maxUpdates,
            Long durationMillis) {
        this.intervalMillis = intervalMillis;
        this.minDistanceMeters = minDistanceMeters;
        this.priority = priority;
        this.minIntervalMillis = minIntervalMillis;
        this.maxUpdates = maxUpdates;
        this.durationMillis = durationMillis;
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

        hash = (Float.hashCode(this.minDistanceMeters) + (hash * 31)) * 31;

        int hash2 = android.support.v4.media.session.a_2.a(this.priority, hash, 31);

        hash2 = android.support.v4.media.session.a_2.c(0L,
                android.support.v4.media.session.a_2.c(this.minIntervalMillis, hash2, 31), 31);

        hash2 = ((this.maxUpdates == null ? 0 : this.maxUpdates.hashCode()) + hash2) * 31;

        hash2 += (this.durationMillis == null ? 0 : this.durationMillis.hashCode());

        return hash2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TimingParams)) return false;

        TimingParams other = (TimingParams) obj;
        if (this.intervalMillis != other.intervalMillis) return false;
        if (Float.compare(this.minDistanceMeters, other.minDistanceMeters) != 0) return false;
        if (this.priority != other.priority) return false;
        if (this.minIntervalMillis != other.minIntervalMillis) return false;

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.maxUpdates, other.maxUpdates)) return false;

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.durationMillis, other.durationMillis)) return false;

        return true;
    }
}
