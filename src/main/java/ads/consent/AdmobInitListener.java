/*
 * Receives the Mobile Ads SDK initialization-complete callback and only writes a debug log line,
 * ignoring the status it is given.
 */
package ads.consent;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdmobInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AdLogger.logDebug("g0", "Admob Init done");
    }
}
