package de.pellatec.truth

/**
 * Error handler that discards every throwable passed to it.
 */
internal object ExceptionIgnorer : (Throwable) -> Unit {
    override fun invoke(th: Throwable) {
        // ignore
    }
}
