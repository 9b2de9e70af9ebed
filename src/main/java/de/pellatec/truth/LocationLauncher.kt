/*
 * Polls the tracker with a periodic query in an endless loop, emitting each non-null reading, then
 * waiting the configured interval until cancelled.
 */
package de.pellatec.truth

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal suspend inline fun FlowCollector<LocationReading>.LocationLauncher(
    tracker: LocationTracker
) {
    coroutineScope {
        while (isActive) {
            tracker.handle(LocationQuery.PERIODIC)
                ?.let { reading ->
                    emit(reading)
                }
            delay(tracker.config.intervalMillis)
        }
    }
}
