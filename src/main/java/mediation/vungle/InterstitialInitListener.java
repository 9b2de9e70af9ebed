/*
 * Waits for the Vungle SDK to initialize for an interstitial request. On success it creates an
 * InterstitialAd from the placement and AdConfig, stores it with h, attaches a PlayAdListener
 * through c and starts the load. On failure it reports to the listener passed in.
 */
package mediation.vungle;

import android.content.Context;
import android.util.Log;

import com.google.ads.mediation.vungle.VungleInitializer;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.vungle.ads.AdConfig;
import com.vungle.ads.InterstitialAd;
import com.vungle.mediation.VungleInterstitialAdapter;

public final class InterstitialInitListener implements VungleInitializer.VungleInitializationListener {
    public final VungleInterstitialAdapter adapter;
    public final Context context;
    public final String placementId;
    public final AdConfig adConfig;
    /**
     * Used only on the initialization-error path; later load and show events go through
     * PlayAdListener instead.
     */
    public final MediationInterstitialListener listener;

    public InterstitialInitListener(VungleInterstitialAdapter adapter,
                                    Context context,
                                    String placementId,
                                    AdConfig adConfig,
                                    MediationInterstitialListener listener) {
        this.adapter = adapter;
        this.context = context;
        this.placementId = placementId;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    @Override
    public void onInitializeError(AdError error) {
        // Unlike the banner path, this calls the supplied listener directly with no null check, so
        // listener must not be null.
        listener.onAdFailedToLoad(adapter, error);
        Log.w(VungleMediationAdapter.TAG, error.toString());
    }

    @Override
    public void onInitializeSuccess() {
        InterstitialAd interstitialAd = new InterstitialAd(context, placementId, adConfig);
        VungleInterstitialAdapter.h(adapter, interstitialAd);
        VungleInterstitialAdapter.c(adapter).setAdListener(new PlayAdListener(adapter));
        VungleInterstitialAdapter.c(adapter).load(null);
    }
}
