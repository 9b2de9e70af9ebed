/*
 * Connects a completed Google Play services Task to a waiting coroutine. The task's exception,
 * cancellation or result decides whether the continuation fails, is cancelled or resumes with the
 * value.
 */
package de.pellatec.truth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompletionCallback implements OnCompleteListener {
    public final kotlinx.coroutines.CancellableContinuation continuation;
    /**
     * Selects one of two branches that take the same steps, with the exception check written in
     * opposite order.
     */
    public final int kind;

    public TaskCompletionCallback(kotlinx.coroutines.CancellableContinuation continuation, int i) {
        this.kind = i;
        this.continuation = continuation;
    }

    /**
     * An exception wins over cancellation. A failed task resumes with a failure result, and a
     * cancelled one calls cancel with null.
     */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                Exception exception = task.getException();
                kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
                if (exception != null) {
                    // createFailure wraps the exception, so the suspended caller sees it thrown on
                    // resume.
                    continuation.resumeWith(kotlin.ResultKt.createFailure(exception));
                    return;
                } else if (task.isCanceled()) {
                    // Cancelling with a null cause marks the continuation cancelled without a
                    // specific exception.
                    continuation.cancel(null);
                    return;
                } else {
                    // Reached only for a successful task, so getResult does not throw here.
                    // Example: a task with result 5 and no exception resumes the caller with 5.
                    continuation.resumeWith(task.getResult());
                    return;
                }
            default:
                Exception exception2 = task.getException();
                kotlinx.coroutines.CancellableContinuation continuation2 = this.continuation;
                if (exception2 == null) {
                    if (task.isCanceled()) {
                        continuation2.cancel(null);
                    } else {
                        continuation2.resumeWith(task.getResult());
                    }
                } else {
                    continuation2.resumeWith(kotlin.ResultKt.createFailure(exception2));
                }
        }
    }
}
