package app.location;

/** The answer code of a billing call (0 OK, 1 user cancelled, 2 service unavailable, ...) and its message. */
public final class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
