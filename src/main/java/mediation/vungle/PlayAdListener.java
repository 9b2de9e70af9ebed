/*
 * Translates Vungle interstitial events into calls on whatever e(adapter) yields, and skips each
 * call when that value is null. Start maps to onAdOpened and end to onAdClosed. Clicks, leaving
 * the app, load success and load failure go to their like-named calls, and impressions are
 * ignored.
 */
package mediation.vungle;

import android.util.Log;

import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;
import com.vungle.mediation.VungleInterstitialAdapter;

public final class PlayAdListener implements InterstitialAdListener {
    public final VungleInterstitialAdapter adapter;

    public PlayAdListener(VungleInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdEnd(BaseAd baseAd) {
        if (VungleInterstitialAdapter.e(adapter) != null) {
            VungleInterstitialAdapter.e(adapter).onAdClosed(adapter);
        }
    }

    @Override
    public void onAdImpression(BaseAd baseAd) {
    }

    @Override
    public void onAdLeftApplication(BaseAd baseAd) {
        if (VungleInterstitialAdapter.e(adapter) != null) {
            VungleInterstitialAdapter.e(adapter).onAdLeftApplication(adapter);
        }
    }

    @Override
    public void onAdClicked(BaseAd baseAd) {
        if (VungleInterstitialAdapter.e(adapter) != null) {
            VungleInterstitialAdapter.e(adapter).onAdClicked(adapter);
        }
    }

    @Override
    public void onAdStart(BaseAd baseAd) {
        if (VungleInterstitialAdapter.e(adapter) != null) {
            VungleInterstitialAdapter.e(adapter).onAdOpened(adapter);
        }
    }

    @Override
    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
        // The Vungle error is turned into an AdError through getAdError, logged, then forwarded.
        AdError adError = VungleMediationAdapter.getAdError(vungleError);
        Log.w(VungleMediationAdapter.TAG, adError.toString());
        if (VungleInterstitialAdapter.e(adapter) != null) {
            VungleInterstitialAdapter.e(adapter).onAdFailedToLoad(adapter, adError);
        }
    }

    @Override
    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
        // Playback failures are logged and not forwarded through e.
        AdError adError = VungleMediationAdapter.getAdError(vungleError);
        Log.w(VungleMediationAdapter.TAG, adError.toString());
    }

    @Override
    public void onAdLoaded(BaseAd baseAd) {
        if (VungleInterstitialAdapter.e(adapter) != null) {
            VungleInterstitialAdapter.e(adapter).onAdLoaded(adapter);
        }
    }
}
