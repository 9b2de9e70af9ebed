/*
 * Callback that discards any result, null included, and returns Unit.
 */
package de.pellatec.truth

internal object IgnoreResult :
    Any(),
    ((Any?) -> Unit) {
  override fun invoke(result: Any?) = Unit
}
