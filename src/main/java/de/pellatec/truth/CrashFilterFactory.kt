/*
 * Factory that creates a new RetryableErrors instance on every call.
 */
package de.pellatec.truth

internal object CrashFilterFactory :
    Any(),
    (() -> RetryableErrors) {
  override operator fun invoke() = RetryableErrors()
}
