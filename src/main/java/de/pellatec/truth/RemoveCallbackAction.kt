/*
 * Removes the callback's updates from the provider's fused client and serves as
 * TaskLocationLambda's awaitClose cleanup.
 */
package de.pellatec.truth

import com.google.android.gms.location.LocationCallback

internal class RemoveCallbackAction
    internal constructor(
        private val provider: LocationProvider,
        private val callback: LocationCallback
    ) : Any(),
    (() -> Unit) {
  override fun invoke() {
    provider.fusedClient.removeLocationUpdates(callback)
  }
}
