package de.pellatec.truth;

import kotlin.NoWhenBranchMatchedException;

/**
 * Evaluates cache freshness based on the configured TTLs and the tracked fetch timestamps.
 */
public final class PolicyEvaluator implements PolicyCheck {

    public final CacheSettings settings;

    public final LocationTracker source;

    public PolicyEvaluator(CacheSettings settings, LocationTracker source) {
        this.settings = settings;
        this.source = source;
    }

    /**
     * Determines whether the cached settings are stale and due for refresh.
     */
    @Override
    public final boolean isStale() {
        CacheSettings cachedSettings = this.source.getCachedSettings();
        return cachedSettings == null || (System.currentTimeMillis() - cachedSettings.lastFetchMillis) > cachedSettings.refreshIntervalMillis;
    }

    /**
     * Returns whether nothing was fetched yet for the given code or the last fetch is older than its TTL.
     */
    @Override
    public final boolean isDue(ErrorCode code) {
        Long lastFetch = this.source.getLastFetchTime(code);
        long ttl;

        if (runtime.Checks.areEqual(code, LineStatusViewHolder.INSTANCE)) {
            ttl = settings.mediumTtlMillis;
        } else if (runtime.Checks.areEqual(code, DebugMenuFragment.INSTANCE)) {
            ttl = settings.longTtlMillis;
        } else if (runtime.Checks.areEqual(code, ShortTtlCode.INSTANCE)) {
            ttl = settings.shortTtlMillis;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        Long age = lastFetch != null ? (System.currentTimeMillis() - lastFetch) : null;
        return age == null || age > ttl;
    }
}
