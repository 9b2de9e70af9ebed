/*
 * Creates a fresh OkHttpClient builder with one-minute connect, read and write timeouts, then
 * passes it through the config's resultFactory, whose returned builder is the result.
 */
package de.pellatec.truth

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal class ClientFactory
    internal constructor(private val clientConfig: SignedApiClient) :
    Any(), (() -> OkHttpClient.Builder) {
  // Units are milliseconds, so each timeout is 60000 ms, one minute.
  override fun invoke(): OkHttpClient.Builder =
      OkHttpClient.Builder()
        .connectTimeout(60000L, TimeUnit.MILLISECONDS)
        .readTimeout(60000L, TimeUnit.MILLISECONDS)
        .writeTimeout(60000L, TimeUnit.MILLISECONDS)
        .let(clientConfig.resultFactory::invoke)
}
