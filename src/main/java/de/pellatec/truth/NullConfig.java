package de.pellatec.truth;

/**
 * Tracker that records nothing and reports no cached values.
 */
public final class NullConfig implements LocationTracker {

    @Override
    public final boolean isSkipped(LogEntry point) {
        return false;
    }

    @Override
    public final Long getLastFetchTime(ErrorCode code) {
        return null;
    }

    @Override
    public final boolean shouldRefresh(CacheSettings settings) {
        return false;
    }

    @Override
    public final boolean setDebugMode(boolean enabled) {
        return false;
    }

    @Override
    public final Boolean getCachedFlag() {
        return null;
    }

    @Override
    public final CacheSettings getCachedSettings() {
        return null;
    }

    @Override
    public final boolean isExpired(long timestamp, ErrorCode code) {
        return false;
    }
}
