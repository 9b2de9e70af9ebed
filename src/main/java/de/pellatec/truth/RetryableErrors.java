package de.pellatec.truth;

import com.google.android.gms.common.api.ApiException;

/**
 * Classifies Play Services API errors by their status code.
 */
public final class RetryableErrors {

    /**
     * Returns whether the throwable is an {@link ApiException} with status 8, 17, 19, 20 or 22.
     */
    public static boolean isRetryable(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return java.util.Arrays.asList(new Integer[]{8, 17, 19, 20, 22})
                    .contains(Integer.valueOf(((ApiException) throwable).getStatusCode()));
        }

        return false;
    }
}
