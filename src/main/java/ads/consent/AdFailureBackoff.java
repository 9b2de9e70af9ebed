/*
 * Singleton that counts ad load failures and grows a retry delay: the first failure only counts,
 * and each failure from the second on doubles backoffMillis and sets nextAllowedTime that far
 * ahead. InterstitialLoadCallback resets all three fields after a successful load.
 */
package ads.consent;

import app.image3.EventCounter;

public final class AdFailureBackoff {
    public volatile static AdFailureBackoff               instance;
    public                 long backoffMillis = BASE_BACKOFF_TIME_MS;
    public                 int  failureCount = 0;
    public                 long nextAllowedTime = 0;
    private   static final long BASE_BACKOFF_TIME_MS = 1000L * 5;
    private   static final int  MAX_FAILURES          = 2;

    public static final EventCounter config = new EventCounter(18, 0);

    public static AdFailureBackoff getInstance() {
        if (instance == null) {
            instance = new AdFailureBackoff();
        }
        return instance;
    }

    public void onAdFailure() {
        AdLogger.logDebug("AdFailureBackoff","onAdFailure");
        // Example from the 5000 ms base: failures two, three and four give delays of 10000, 20000
        // and 40000 ms.
        failureCount++;
        if (failureCount >= MAX_FAILURES) {
            backoffMillis *= 2;
            nextAllowedTime = System.currentTimeMillis() + backoffMillis;
        }
    }
}
