package de.pellatec.truth;

import android.os.CancellationSignal;

public final class CancelCallback implements CancellationSignal.OnCancelListener {
    public final kotlinx.coroutines.q_2 continuation;

    public CancelCallback(kotlinx.coroutines.r continuation) {
        this.continuation = continuation;
    }

    /**
     * The cast back to r cannot fail, because the constructor only accepts r. Cancellation calls W
     * with null.
     */
    @Override // android.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        ((kotlinx.coroutines.r) this.continuation).W(null);
    }
}
