package de.pellatec.truth;

/**
 * Immutable configuration and metadata for cache control and fetch tuning.
 */
public final class CacheSettings implements MapListener {

    public static final int INITIAL;

    public final long defaultTtlMillis;

    public final long refreshIntervalMillis;

    public final long shortTtlMillis;

    public final long mediumTtlMillis;

    public final long longTtlMillis;

    public final long pollIntervalMillis;

    public final long maxAgeMillis;

    public final int retryCount;

    public final float scaleFactor;

    public final long timeoutMillis;

    /** Timestamp of the most recent settings fetch. */
    public final long lastFetchMillis;

    public final boolean enabled;

    public final long backoffMillis;

    static {
        INITIAL = 0;
        new MultiTypeHandler(2, 0);
    }

    public CacheSettings(Long defaultTtlMs, Long refreshIntervalMs, Long shortTtlMs, Long mediumTtlMs,
                         Long longTtlMs, Long pollIntervalMs, Long maxAgeMs, Integer retries,
                         Float scale, Long timeoutMs, Long lastFetchMs, Boolean debugMode, Long backoffMs) {
        this(
            defaultTtlMs != null ? defaultTtlMs : 12 * 60L * 60 * 1000,
            refreshIntervalMs != null ? refreshIntervalMs : 24 * 60L * 60 * 1000,
            shortTtlMs != null ? shortTtlMs : 2 * 60L * 60 * 1000,
            mediumTtlMs != null ? mediumTtlMs : 6 * 60L * 60 * 1000,
            longTtlMs != null ? longTtlMs : 71 * 10L * 60 * 1000,
            pollIntervalMs != null ? pollIntervalMs : 3 * 60L * 1000,
            maxAgeMs != null ? maxAgeMs : 365 * 60L * 1000,
            retries != null ? retries : 102,
            scale != null ? scale : 2000f,
            timeoutMs != null ? timeoutMs : 10_000L,
            lastFetchMs != null ? lastFetchMs : System.currentTimeMillis(),
            debugMode != null ? debugMode : false,
            backoffMs != null ? backoffMs : 30_000L
        );
    }

    public CacheSettings(long defaultTtlMillis,
                          long refreshIntervalMillis,
                          long shortTtlMillis,
                          long mediumTtlMillis,
                          long longTtlMillis,
                          long pollIntervalMillis,
                          long maxAgeMillis,
                          int retryCount,
                          float scaleFactor,
                          long timeoutMillis,
                          long lastFetchMillis,
                          boolean enabled,
                          long backoffMillis) {
        this.defaultTtlMillis = defaultTtlMillis;
        this.refreshIntervalMillis = refreshIntervalMillis;
        this.shortTtlMillis = shortTtlMillis;
        this.mediumTtlMillis = mediumTtlMillis;
        this.longTtlMillis = longTtlMillis;
        this.pollIntervalMillis = pollIntervalMillis;
        this.maxAgeMillis = maxAgeMillis;
        this.retryCount = retryCount;
        this.scaleFactor = scaleFactor;
        this.timeoutMillis = timeoutMillis;
        this.lastFetchMillis = lastFetchMillis;
        this.enabled = enabled;
        this.backoffMillis = backoffMillis;
    }

    /**
     * Returns a copy of the given cache settings with an updated last fetch timestamp.
     *
     * @param settings The original cache settings to copy.
     * @param newFetchMillis The new timestamp to set as last fetch time.
     * @return A new CacheSettings instance with updated lastFetchMillis.
     */
    public static CacheSettings withFetchedAt(CacheSettings settings, long newFetchMillis) {
        long defaultTtlMillis = settings.defaultTtlMillis;
        long refreshIntervalMillis = settings.refreshIntervalMillis;
        long shortTtlMillis = settings.shortTtlMillis;
        long mediumTtlMillis = settings.mediumTtlMillis;
        long longTtlMillis = settings.longTtlMillis;
        long pollIntervalMillis = settings.pollIntervalMillis;
        long maxAgeMillis = settings.maxAgeMillis;
        int retryCount = settings.retryCount;
        float scaleFactor = settings.scaleFactor;
        long timeoutMillis = settings.timeoutMillis;

        boolean enabled = settings.enabled;
        long backoffMillis = settings.backoffMillis;

        return new CacheSettings(
                defaultTtlMillis,
                refreshIntervalMillis,
                shortTtlMillis,
                mediumTtlMillis,
                longTtlMillis,
                pollIntervalMillis,
                maxAgeMillis,
                retryCount,
                scaleFactor,
                timeoutMillis,
                newFetchMillis,
                    enabled,
                    backoffMillis
        );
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
        int hash = Long.hashCode(this.defaultTtlMillis) * 31;
        hash = android.support.v4.media.session.a_2.c(this.refreshIntervalMillis, hash, 31);
        hash = android.support.v4.media.session.a_2.c(this.shortTtlMillis, hash, 31);
        hash = android.support.v4.media.session.a_2.c(this.mediumTtlMillis, hash, 31);
        hash = android.support.v4.media.session.a_2.c(this.longTtlMillis, hash, 31);
        hash = android.support.v4.media.session.a_2.c(this.pollIntervalMillis, hash, 31);
        hash = android.support.v4.media.session.a_2.c(this.maxAgeMillis, hash, 31);
        hash = android.support.v4.media.session.a_2.a(this.retryCount, hash, 31);
        hash = (Float.hashCode(this.scaleFactor) + hash) * 31;
        hash = android.support.v4.media.session.a_2.c(this.timeoutMillis, hash, 31);
        hash = android.support.v4.media.session.a_2.c(this.lastFetchMillis, hash, 31);
        hash = (Boolean.hashCode(this.enabled) + hash) * 31;

        return Long.hashCode(this.backoffMillis) + hash;
    }

    /**Checks whether two objects are equal.*/
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CacheSettings)) return false;

        CacheSettings other = (CacheSettings) obj;
        if (this.defaultTtlMillis != other.defaultTtlMillis) return false;
        if (this.refreshIntervalMillis != other.refreshIntervalMillis) return false;
        if (this.shortTtlMillis != other.shortTtlMillis) return false;
        if (this.mediumTtlMillis != other.mediumTtlMillis) return false;
        if (this.longTtlMillis != other.longTtlMillis) return false;
        if (this.pollIntervalMillis != other.pollIntervalMillis) return false;
        if (this.maxAgeMillis != other.maxAgeMillis) return false;
        if (this.retryCount != other.retryCount) return false;
        if (Float.compare(this.scaleFactor, other.scaleFactor) != 0) return false;
        if (this.timeoutMillis != other.timeoutMillis) return false;
        if (this.lastFetchMillis != other.lastFetchMillis) return false;
        if (this.enabled != other.enabled) return false;
        if (this.backoffMillis != other.backoffMillis) return false;

        return true;
    }
}
