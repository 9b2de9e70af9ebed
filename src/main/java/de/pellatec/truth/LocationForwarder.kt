/*
 * Pushes each location, null included, into the producer channel without suspending, and drops any
 * send the channel rejects.
 */
package de.pellatec.truth

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope

internal class LocationForwarder
    internal constructor(private val channel: ProducerScope<Location?>) :
    Any(), ((Location?) -> Unit) {
  override fun invoke(location: Location?) = channel.trySend(location).let { Unit }
}
