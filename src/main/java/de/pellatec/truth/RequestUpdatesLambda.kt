/*
 * Streams platform location updates into a producer channel, with a listener that forwards each
 * fix and runs on the provider's looper. A registration failure closes the channel with that
 * error. awaitClose keeps the producer suspended until the collector leaves, and
 * RemoveUpdatesAction then unregisters the listener.
 */
package de.pellatec.truth

import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class RequestUpdatesLambda
    internal constructor(
        private val provider: LocationProvider,
        private val providerName: String,
        private val minTimeMillis: Long,
        private val minDistance: Float
    ) :
    suspend (ProducerScope<Location?>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<Location?>) {
    val listener = LocationListenerAdapter(LocationForwarder(scope))
    runCatching {
      val looper = provider.lazyResult.value
      // A null delegate skips registration without error, so the channel stays open and receives
      // no updates.
      val locationManager = provider.platform.delegate as LocationManager?
      locationManager?.requestLocationUpdates(
          providerName, minTimeMillis, minDistance, listener, looper
      )
    }.onFailure { error -> scope.close(error) }
    // Stop the updates once the flow collector is gone.
    scope.awaitClose(RemoveUpdatesAction(provider, listener))
  }
}
