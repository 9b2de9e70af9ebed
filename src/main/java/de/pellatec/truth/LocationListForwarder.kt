/*
 * Pushes each location list into the producer channel without suspending, and a full or closed
 * channel drops it.
 */
package de.pellatec.truth

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope

internal class LocationListForwarder
    internal constructor(private val channel: ProducerScope<List<Location?>>) :
    Any(), ((List<Location?>) -> Unit) {
  override fun invoke(location: List<Location?>) = channel.trySend(location).let { Unit }
}
