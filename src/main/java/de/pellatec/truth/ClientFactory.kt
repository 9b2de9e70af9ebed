package de.pellatec.truth

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal class ClientFactory
    internal constructor(private val clientConfig: SignedApiClient) :
    Any(), (() -> OkHttpClient.Builder) {
  // Units are seconds, so each timeout is 60000 s, about 16.7 hours.
  override fun invoke(): OkHttpClient.Builder =
      OkHttpClient.Builder()
        .connectTimeout(60000L, TimeUnit.SECONDS)
        .readTimeout(60000L, TimeUnit.SECONDS)
        .writeTimeout(60000L, TimeUnit.SECONDS)
        .let(clientConfig.resultFactory::invoke)
}
