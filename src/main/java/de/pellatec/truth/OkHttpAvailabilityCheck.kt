package de.pellatec.truth

import okhttp3.OkHttpClient

internal object OkHttpAvailabilityCheck : () -> Boolean {
    /**
     * True only if constructing an OkHttpClient throws nothing.
     */
    override fun invoke(): Boolean = runCatching {
        OkHttpClient()
    }.isSuccess
}
