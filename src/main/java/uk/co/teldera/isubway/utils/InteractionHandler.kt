/*
 * Launches a delayed coroutine on GlobalScope and keeps its job so callers can poll whether the
 * interaction has ended; after 300 ms the coroutine cancels itself, so its job finishes cancelled.
 */
package uk.co.teldera.isubway.utils

import android.os.Handler
import android.os.Looper
import logging.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InteractionHandler {

    private val tag = javaClass.simpleName

    private var interactionJob: Job? = null

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun isInteractionStopped(): Boolean {
        // No job yet, as before the first start, counts as stopped.
        val job = interactionJob ?: return true
        return job.isCompleted || job.isCancelled
    }

    fun startInteraction() {
        Logger.info(tag, "onEvent")
        handler.toString()

        // Each call replaces the stored job without touching earlier ones.
        interactionJob = GlobalScope.launch {
            delay(300)
            Logger.info(tag, "startInteractionBlock")
            Logger.debug(tag, "interruptCurrentCountdown")
            // Use this block's own job, not one launched by a later call.
            val ownJob = coroutineContext[Job]
            // The block is still running here, so cancel marks its own job cancelled.
            if (ownJob?.isActive == true) {
                Logger.debug(tag, "interruptCurrentCountdown cancel")
                ownJob.cancel()
            }
        }
    }
}
