/*
 * Callback for one string result, delivered when a token or id lookup succeeds.
 */
package app.push;

public interface TokenCallback {
    void onTokenReceived(String token);
}
