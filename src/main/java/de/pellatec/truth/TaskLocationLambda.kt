/*
 * Streams fused-client location batches into a producer channel, with a callback that forwards
 * each list. The request is registered on the provider's looper and awaited, and a failed
 * registration closes the channel with its error. awaitClose then suspends until the collector
 * leaves, and the callback is removed after that.
 */
package de.pellatec.truth

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.tasks.await

internal class TaskLocationLambda
    constructor(
        private val provider: LocationProvider,
        private val request: TimingParams
    ) :
    suspend (ProducerScope<List<Location?>>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<List<Location?>>) {
    val callback = LocationCallbackAdapter(LocationListForwarder(scope))
    runCatching {
      provider
          .fusedClient
          .requestUpdatesWithCallback(request, callback, provider.lazyResult.value)
          .await()
    }.onFailure { error -> scope.close(error) }
    // Stop the updates once the flow collector is gone.
    scope.awaitClose(RemoveCallbackAction(provider, callback))
  }
}
