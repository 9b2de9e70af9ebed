package de.pellatec.truth

import android.location.Location
import kotlinx.coroutines.CoroutineScope

/*
 * Returns the most recent known location or, if there is none, requests a fresh one.
 * A missing location permission yields null.
 */
internal class FetchLocationLambda
    internal constructor(
        internal val provider: LocationProvider,
        private val timeoutMillis: Long,
        private val accuracy: Int
    ) :
    suspend (CoroutineScope) -> Location? {

    override suspend fun invoke(scope: CoroutineScope): Location? =
        try {
            // A cached fix is preferred. A new request is made only when getRecentLocation returns
            // null, and both steps share timeoutMillis.
            provider.getRecentLocation(timeoutMillis)
                ?: provider.requestLocation(accuracy, timeoutMillis)
        } catch (securityException: SecurityException) {
            // Thrown when location permission is missing. Callers see null, as with no fix.
            null
        }
}
