package de.pellatec.truth

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal object RequestBodyAvailabilityCheck : () -> Boolean {
    override fun invoke(): Boolean = runCatching {
        // Tries the toRequestBody extension first and falls back to the static create.
        runCatching {
            "".toRequestBody(null)
        }.getOrElse {
            RequestBody.create(null, "")
        }
    }.isSuccess
}
