/*
 * Adapts a RetryableErrors to a throwable predicate by calling its shouldSuppress.
 */
package de.pellatec.truth

internal class CrashFilterReference
    internal constructor(private val receiver: RetryableErrors) :
    Any(), ((Throwable) -> Boolean) {
  override fun invoke(e: Throwable) = receiver.shouldSuppress(e)
}
