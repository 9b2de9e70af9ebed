// Stand-in for Google's Vungle mediation adapter (not served here): what starting the Vungle SDK reports.
package com.google.ads.mediation.vungle;

import com.google.android.gms.ads.AdError;

public final class VungleInitializer {
    private VungleInitializer() {
    }

    public interface VungleInitializationListener {
        void onInitializeSuccess();

        void onInitializeError(AdError error);
    }
}
