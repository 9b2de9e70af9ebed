package de.pellatec.truth

/**
 * Runs block and passes any throwable to onError instead of throwing. The block's result is
 * dropped.
 */
internal class SafeRunner(private val block: () -> Any?, private val onError: (Throwable) -> Unit) : () -> Unit {

    override fun invoke() {
        runCatching {
            block()
        }.onFailure(onError)
    }
}
