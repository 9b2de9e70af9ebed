package network.http;

// Mode 25 hands a request failure, 26 the received body, to the requester's listener (the modes
// of DispatchRunnable that carry them).
public final class RequestDelivery implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    /**
     * The mode picks the branch in run(), and that branch casts target and argument to its own
     * types. A pair that does not match those types fails with ClassCastException when run()
     * executes, not here.
     */
    public RequestDelivery(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int m = this.mode;
        Object self = target;
        Object arg = argument;
        
        switch (m) {
            case 25:
                HttpRequester r1 = (HttpRequester)self;
                Exception ex = (Exception)arg;
                // The listener is read at delivery time. If it is null, the failure is dropped.
                RequestCallback cbp = r1.listener;
                if (cbp != null) cbp.onRequestFailed(r1, ex);
                return;
            case 26:
                HttpRequester r2 = (HttpRequester)self;
                String str = (String)arg;
                // The listener is read at delivery time. If it is null, the received data is
                // dropped.
                RequestCallback cb2 = r2.listener;
                if (cb2 != null) cb2.onDataReceived(r2, str);
                return;
        }
    }
}
