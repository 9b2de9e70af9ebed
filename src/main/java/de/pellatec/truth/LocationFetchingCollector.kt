/*
 * Turns each upstream LevelOne into a LevelTwo reading: if the tracker says a current-location
 * update is due, it fetches a location using the config's interval and attempt count, builds a
 * reading with the tracker's state and a description, and emits it; otherwise nothing is emitted.
 */
package de.pellatec.truth

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

class LocationFetchingCollector(
    val downstream: FlowCollector<Any?>,
    val tracker: LocationTracker
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val data = value as LevelOne
        if (!tracker.isDue(LocationPriority.CURRENT_LOCATION)) return

        // A SecurityException while fetching means no location is available.
        val location: Location? = try {
            val config = tracker.config
            tracker.fetchLocation(config.intervalMillis, config.maxAttempts, config.intervalMillis)
        } catch (e: SecurityException) {
            null
        }

        val reading: LevelTwo? = location?.let {
            tracker.toReading(it, data, tracker.state, tracker.describeLocation(it))
        }

        if (reading != null) {
            downstream.emit(reading)
        }
    }
}
