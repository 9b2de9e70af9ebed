/*
 * Wraps a CancellationTokenSource as a no-argument function that cancels it when invoked.
 */
package de.pellatec.truth

import com.google.android.gms.tasks.CancellationTokenSource

private class CancelTokenAction(private val source: CancellationTokenSource) : () -> Unit {

    override fun invoke() {
        source.cancel()
    }
}
