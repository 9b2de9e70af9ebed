/*
 * Relays Vungle banner events for the adapter. Clicks, leaving the app and load failures go to
 * whatever d(adapter) yields when it is non-null, a successful load goes to i, and end, impression
 * and start are ignored. Errors are converted to AdError through getAdError and logged before
 * being passed on.
 */
package mediation.vungle;

import android.util.Log;

import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleError;
import com.vungle.mediation.VungleInterstitialAdapter;

public final class BannerListener implements BannerAdListener {
    public final VungleInterstitialAdapter adapter;

    public BannerListener(VungleInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdEnd(BaseAd baseAd) {
    }

    @Override
    public void onAdImpression(BaseAd baseAd) {
    }

    @Override
    public void onAdLeftApplication(BaseAd baseAd) {
        if (VungleInterstitialAdapter.d(adapter) != null) {
            VungleInterstitialAdapter.d(adapter).onAdLeftApplication(adapter);
        }
    }

    @Override
    public void onAdClicked(BaseAd baseAd) {
        // A click is reported as onAdClicked and then onAdOpened. onAdStart forwards nothing, so
        // this is the only place an open is signalled.
        if (VungleInterstitialAdapter.d(adapter) != null) {
            VungleInterstitialAdapter.d(adapter).onAdClicked(adapter);
            VungleInterstitialAdapter.d(adapter).onAdOpened(adapter);
        }
    }

    @Override
    public void onAdStart(BaseAd baseAd) {
    }

    @Override
    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
        AdError adError = VungleMediationAdapter.getAdError(vungleError);
        Log.w(VungleMediationAdapter.TAG, adError.toString());
        if (VungleInterstitialAdapter.d(adapter) != null) {
            VungleInterstitialAdapter.d(adapter).onAdFailedToLoad(adapter, adError);
        }
    }

    @Override
    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
        // A playback failure is only logged, and nothing is forwarded through d.
        AdError adError = VungleMediationAdapter.getAdError(vungleError);
        Log.w(VungleMediationAdapter.TAG, adError.toString());
    }

    @Override
    public void onAdLoaded(BaseAd baseAd) {
        VungleInterstitialAdapter.i(adapter);
    }
}
