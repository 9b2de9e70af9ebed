package de.pellatec.truth

// Runs the bound action, ignoring the throwable it is given.
private class InvokeOnErrorLambda(private val action: () -> Unit) : (Throwable) -> Unit {

    /**
     * The same action runs for any throwable, so the action gets no detail about the failure.
     */
    override fun invoke(e: Throwable) {
        action()
    }
}
