@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import de.pellatec.truth.components.work.GtWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class WorkerContinuation(
    private val worker: GtWorker,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    override fun invokeSuspend(th: Result<Any?>): Any? {
        result = th
        val i = label
        // Setting the sign bit marks this call as a resumption. runWork then continues from label
        // using result.
        label = i or Int.MIN_VALUE
        return worker.runWork(this)
    }
}
