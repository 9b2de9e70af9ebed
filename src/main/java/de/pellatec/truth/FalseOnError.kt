package de.pellatec.truth

/**
 * Always returns false, whatever throwable it receives.
 */
internal object FalseOnError : (Throwable) -> Boolean {
    override fun invoke(throwable: Throwable): Boolean = false
}
