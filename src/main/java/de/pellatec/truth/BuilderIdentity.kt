/*
 * Identity builder transform that returns the given OkHttpClient builder unchanged.
 */
package de.pellatec.truth

import okhttp3.OkHttpClient

internal object BuilderIdentity :
    Any(),
    ((OkHttpClient.Builder) -> OkHttpClient.Builder) {
  override operator fun invoke(builder: OkHttpClient.Builder) = builder
}
