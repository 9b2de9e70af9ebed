package de.pellatec.truth;

import android.os.CancellationSignal;

public final class CancelCallback implements CancellationSignal.OnCancelListener {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public CancelCallback(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    /**
     * The cast back cannot fail, because the constructor only accepts a CancellableContinuation.
     * Cancellation calls resumeWith with null.
     */
    @Override // android.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        ((kotlinx.coroutines.CancellableContinuation) this.continuation).resumeWith(null);
    }
}
