/*
 * A single shared function object whose body discards any TimeoutCancellationException passed to
 * it.
 */
package de.pellatec.truth

import kotlinx.coroutines.TimeoutCancellationException

// Ignores a timeout.
private object IgnoreTimeoutHandler : (TimeoutCancellationException) -> Unit {
    override fun invoke(exception: TimeoutCancellationException) {}
}
