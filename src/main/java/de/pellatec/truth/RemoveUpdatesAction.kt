/*
 * Unregisters the listener from the platform LocationManager, and a null delegate turns the call
 * into a no-op returning Unit.
 */
package de.pellatec.truth

import android.location.LocationListener
import android.location.LocationManager

internal class RemoveUpdatesAction
    internal constructor(
        private val provider: LocationProvider,
        private val listener: LocationListener
    ) : Any(),
    (() -> Unit) {
  override fun invoke() =
      (provider.platform.delegate as LocationManager?)?.removeUpdates(listener).let { Unit }
}
