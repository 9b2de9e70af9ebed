package com.melvovio.advertising;

/**
 * What the stored consent allows ads to do. ConsentHelper.getAdConfiguration reads it from the
 * IAB TCF purpose strings; toConsentString maps it by declaration order.
 */
public final class ConsentDetector {
    public enum AdConfiguration {
        ALL,
        NONPERSONALIZED,
        LIMITED,
        NONE,
        UNKNOWN,
        NOT_REQUIRED
    }
}
