package com.melvovio.subscription.library;

import uk.co.teldera.isubway.comms.HttpRequest;

/**
 * Hands an HttpRequest's outcome to its listener, run on the request's handler: kind 4 a failure
 * (an Exception), kind 5 a response body (a String).
 */
public final class ListenerNotifier implements Runnable {
    private final HttpRequest request;
    private final Object outcome;
    private final int kind;

    public ListenerNotifier(HttpRequest request, Object outcome, int kind) {
        this.request = request;
        this.outcome = outcome;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            request.listener.onRequestFailed(request, (Exception) outcome);
        } else {
            request.listener.onRequestSuccess(request, (String) outcome);
        }
    }
}
