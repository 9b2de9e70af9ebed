/*
 * Factory that creates a separate single-thread executor, with its own worker thread, on each
 * call.
 */
package de.pellatec.truth

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object SingleThreadExecutorFactory :
    Any(),
    (() -> ExecutorService) {
  override operator fun invoke(): ExecutorService = Executors.newSingleThreadExecutor()
}
