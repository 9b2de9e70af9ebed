package de.pellatec.truth

import com.google.android.gms.tasks.Task

// Awaits the task and returns its result.
private class AwaitTaskLambda(private val task: Task<Any?>) {

    /**
     * This suspends, so it can only be called from a coroutine.
     */
    suspend operator fun invoke(): Any? = task.awaitTask(null)
}
