/*
 * Gets device locations either from the platform location manager reached through
 * platform.delegate or from the fused client, choosing the path by isFused, and keeps the newest
 * fix seen in lastLocation. One-shot requests turn listener and task callbacks into suspension
 * with CompletableDeferred or callbackFlow, then pass the result to cacheLatestLocation. Priority
 * codes are mapped by getProvider to the first enabled platform provider, and that mapping is used
 * both for one-shot requests and for PendingIntent update subscriptions. getRecentLocation tries
 * the cache, then platform last-known fixes, then the fused client's last location, each passed
 * through LocationUtil.filterRecent.
 */
package de.pellatec.truth

import android.app.PendingIntent
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import app.location.MultiDelegate
import com.google.android.gms.tasks.CancellationTokenSource
import d3.LocationUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.function.Consumer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeoutOrNull

class LocationProvider(
    private val fusedClient: LocationClient2,
    private val platform: MultiDelegate
) : LocationClient {

    /**
     * True exactly when fusedClient is a NullLocationClient; when true, the one-shot path and
     * awaitLocation use the platform manager.
     */
    private val isFused = fusedClient is NullLocationClient

    /**
     * Volatile so a fix written on one thread is seen by readers on others; cacheLatestLocation
     * replaces it only with a strictly newer fix.
     */
    @Volatile
    private var lastLocation: Location? = null

    private val defaultLazy = lazy {
        Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE
            isSpeedRequired = true
            isCostAllowed = false
        }
    }
    private val lazyResult = lazy {
        LocationListener { location -> cacheLatestLocation(listOf(location)) }
    }
    /**
     * Created on the first request on API 30 or higher; its single thread receives the
     * getCurrentLocation callbacks.
     */
    private val executorLazy = lazy<ExecutorService> { Executors.newSingleThreadExecutor() }

    suspend fun requestLocation(
        priority: Int,
        cooldownMs: Long?
    ): Location? {
        val location = if (isFused) {
            requestCurrentLocation(priority)
        } else {
            requestSystemLocation(priority, cooldownMs)
        }
        // requestCurrentLocation already caches its result, but a repeated fix with the same time
        // is not newer, so the cache stays as it is.
        cacheLatestLocation(location?.let { listOf(it) } ?: emptyList())
        return location
    }

    suspend fun requestCurrentLocation(priority: Int): Location? {
        val providerName = getProvider(priority) ?: return null
        val deferred = CompletableDeferred<Location?>()
        // Cancelling the signal also cancels the deferred, so await below throws
        // CancellationException rather than waiting forever when no location manager is available.
        val signal = CancellationSignal().apply {
            setOnCancelListener { deferred.cancel() }
        }
        // API 30 and above ask for a single fix; older versions subscribe with 0 ms and 0 m limits
        // and keep only the first fix delivered.
        if (Build.VERSION.SDK_INT >= 30) {
            val executor = executorLazy.value
            val locationManager = platform.delegate
            if (locationManager == null) {
                signal.cancel()
            } else {
                locationManager.getCurrentLocation(
                    providerName,
                    signal,
                    executor,
                    Consumer { location -> deferred.complete(location) }
                )
            }
        } else {
            val first = callbackFlow<Location> {
                val listener = LocationListener { loc -> trySend(loc) }
                // With no delegate, close() ends the flow at once, so firstOrNull yields null.
                platform.delegate?.requestLocationUpdates(
                    providerName,
                    0L,
                    0f,
                    listener,
                    Looper.getMainLooper()
                ) ?: close()
                // firstOrNull cancels the flow after the first value, which runs this block and
                // unregisters the listener.
                awaitClose { platform.delegate?.removeUpdates(listener) }
            }.firstOrNull()
            deferred.complete(first)
        }
        val location = deferred.await()
        cacheLatestLocation(location?.let { listOf(it) } ?: emptyList())
        return location
    }

    override fun removeUpdates(pendingIntent: PendingIntent): Deferred<*> {
        // Errors on the platform side are swallowed so the fused removal below still runs.
        runCatching { platform.delegate?.removeUpdates(pendingIntent) }
        return fusedClient.removeLocationUpdates(pendingIntent).toDeferred()
    }

    fun getProvider(priority: Int): String? {
        fun isProviderEnabled(name: String): String? {
            return if (platform.isProviderEnabled(name)) name else null
        }

        // Falls through the providers in order until one is enabled; for example, priority 102
        // with network disabled and passive enabled yields "passive", and any unlisted code yields
        // null.
        return when (priority) {
            100 -> isProviderEnabled("fused")
                ?: isProviderEnabled("gps")
                ?: isProviderEnabled("network")
                ?: isProviderEnabled("passive")
            102, 104 -> isProviderEnabled("network")
                ?: isProviderEnabled("passive")
            105 -> isProviderEnabled("passive")
            else -> null
        }
    }

    override fun awaitLocation(
        request: LocationUpdateRequest,
        pendingIntent: PendingIntent,
        alsoUsePlatform: Boolean
    ): Deferred<*> {
        // On this path only platform updates are registered, and the returned CompletableDeferred
        // is not completed here; otherwise platform updates are added only when alsoUsePlatform is
        // set.
        return if (isFused) {
            startLocationUpdates(request, pendingIntent)
            CompletableDeferred<Unit>()
        } else {
            if (alsoUsePlatform) startLocationUpdates(request, pendingIntent)
            fusedClient.requestLocationUpdates(request, pendingIntent).toDeferred()
        }
    }

    override suspend fun fetchLocation(
        cooldownMs: Long,
        priority: Int,
        timeoutMs: Long
    ): Location? {
        // When timeoutMs runs out the request is cancelled, which unregisters any listener, and
        // null is returned.
        return withTimeoutOrNull(timeoutMs) {
            requestLocation(priority, cooldownMs)
        }
    }

    fun startLocationUpdates(
        request: LocationUpdateRequest,
        pendingIntent: PendingIntent
    ) {
        val providerName = getProvider(request.priority)
        // With no enabled provider for the priority, nothing is registered and no error is raised.
        if (providerName.isNullOrBlank()) return
        platform.delegate?.requestLocationUpdates(
            providerName,
            request.intervalMs,
            request.minDistanceMeters,
            pendingIntent
        )
    }

    fun cacheLatestLocation(locations: List<Location>) {
        // An empty list leaves the cache unchanged; otherwise the fix with the largest time is
        // chosen.
        val latest = locations.maxByOrNull { it.time } ?: return
        val cached = lastLocation
        if (cached == null || latest.time > cached.time) {
            lastLocation = latest
        }
    }

    suspend fun requestSystemLocation(
        priority: Int,
        cooldownMs: Long?
    ): Location? {
        // On the isFused path this returns null; requestLocation sends that case to
        // requestCurrentLocation.
        if (isFused) return null
        // Below API 31 a single platform fix is taken through a listener; from 31 on the fused
        // client's getCurrentLocation is used.
        if (Build.VERSION.SDK_INT < 31) {
            val request = LocationUpdateRequest(0L, 0f, priority, 0L, 1, cooldownMs)
            val flow = if (isFused) {
                emptyFlow()
            } else {
                callbackFlow<List<Location>> {
                    val listener = LocationListener { loc -> trySend(listOf(loc)) }
                    val providerName = getProvider(request.priority)
                    if (providerName != null) {
                        platform.delegate?.requestLocationUpdates(
                            providerName,
                            request.intervalMs,
                            request.minDistanceMeters,
                            listener,
                            Looper.getMainLooper()
                        ) ?: close()
                    } else {
                        close()
                    }
                    awaitClose { platform.delegate?.removeUpdates(listener) }
                }
            }
            val locations = flow.firstOrNull()
            // Each emitted list holds a single fix, so this returns that fix or null.
            return locations?.maxByOrNull { location -> location.time }
        }
        // A SecurityException from the fused client, as thrown when location permission is
        // missing, becomes a null result.
        return try {
            val cancellationTokenSource = CancellationTokenSource()
            fusedClient.getCurrentLocation(
                priority,
                cancellationTokenSource.token
            ).awaitTask { cancellationTokenSource.cancel() }
        } catch (e: SecurityException) {
            null
        }
    }

    suspend fun getRecentLocation(maxAgeMs: Long): Location? {
        // A cached fix that passes filterRecent is returned without querying any provider.
        val cached = lastLocation?.let { LocationUtil.filterRecent(it, maxAgeMs) }
        if (cached != null) return cached

        // Last known fixes of all platform providers except "fused"
        val systemLocations = runCatching {
            val providers = platform.delegate?.allProviders ?: emptyList()
            // Each provider lookup is wrapped on its own, so one failing provider is skipped
            // instead of dropping the others; a failure listing providers gives an empty result.
            providers.minus("fused").distinct().mapNotNull { name ->
                runCatching { platform.delegate?.getLastKnownLocation(name) }.getOrNull()
            }
        }.getOrNull()
        val systemRecent = systemLocations.orEmpty().maxByOrNull { location -> location.time }

        if (systemRecent != null) {
            val recent = LocationUtil.filterRecent(systemRecent, maxAgeMs)
            if (recent != null) {
                cacheLatestLocation(listOf(recent))
                return recent
            }
        }

        // maxAgeMs also serves as the timeout handed to awaitWithTimeout.
        val fused = fusedClient.lastLocation.awaitWithTimeout(maxAgeMs) { }
        val recentFused = fused?.let { LocationUtil.filterRecent(it, maxAgeMs) }
        // When no recent fused fix exists the empty list leaves the cache unchanged.
        cacheLatestLocation(recentFused?.let { listOf(it) } ?: emptyList())
        return recentFused
    }
}
