/*
 * Starts a new HandlerThread whose uncaught exceptions go through the provider's RetryableErrors,
 * and returns that thread's Looper.
 */
package de.pellatec.truth

import android.os.HandlerThread
import android.os.Looper

internal class LooperFactory
    internal constructor(private val provider: LocationProvider) :
    Any(), (() -> Looper) {
  override fun invoke(): Looper =
      HandlerThread(System.nanoTime().toString()).let { thread ->
        CrashFilterReference(provider.defaultLazy.value).let {
          UncaughtExceptionHandlerAdapter(it).let(thread::setUncaughtExceptionHandler)
        }
        // Start must come before looper, because an unstarted HandlerThread returns a null looper.
        thread.start()
        thread.looper
      }
}
