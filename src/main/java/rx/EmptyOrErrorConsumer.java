/*
 * Acts on each value according to kind: kind 0 drops it, any other kind wraps it in
 * OnErrorNotImplementedException and passes it to AnalyticsLogger.onError.
 */
package rx;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import d3.AnalyticsLogger;

import t5.ValueConsumer;

public final class EmptyOrErrorConsumer implements ValueConsumer {
    // 0 ignores every value; any other kind reports the value as an unhandled error.
    public final int kind;

    public EmptyOrErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                return;
            default:
                // The value must be a Throwable, otherwise the cast throws ClassCastException.
                AnalyticsLogger.onError(new OnErrorNotImplementedException((Throwable) obj));
                return;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                // Only kind 0 gets a custom name.
                return "EmptyConsumer";
            default:
                return super.toString();
        }
    }
}
