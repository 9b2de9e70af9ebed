package de.pellatec.truth

import kotlinx.coroutines.flow.FlowCollector

// Swallows SecurityException, rethrows everything else
internal suspend fun FlowCollector<*>.filterSecurityException(throwable: Throwable) {
    // Returning without emitting lets collection finish normally after a SecurityException.
    if (throwable !is SecurityException) {
        throw throwable
    }
}
