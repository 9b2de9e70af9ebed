/*
 * Passes downstream only values that are LevelOne instances, silently dropping every other emitted
 * value.
 */
package de.pellatec.truth

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is LevelOne) {
            downstream.emit(value)
        }
    }
}
