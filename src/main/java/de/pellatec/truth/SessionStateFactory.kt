/*
 * Factory that creates a new SessionState on every call.
 */
package de.pellatec.truth

internal object SessionStateFactory :
    Any(),
    (() -> SessionState) {
  override operator fun invoke() = SessionState()
}
