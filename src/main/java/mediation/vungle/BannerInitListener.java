/*
 * Waits for the Vungle SDK to initialize on behalf of a banner request, then builds the banner
 * container and ad. On failure it logs the error and passes it on through d(adapter). On success
 * it creates a RelativeLayout and hands it to g, then sizes the view from b to the computed
 * pixels. It then creates a BannerAd, stores it with f, attaches a BannerListener and starts the
 * load.
 */
package mediation.vungle;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.mediation.vungle.VungleInitializer;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdSize;
import com.vungle.mediation.VungleInterstitialAdapter;

public final class BannerInitListener implements VungleInitializer.VungleInitializationListener {
    public final VungleInterstitialAdapter adapter;
    public final Context context;
    public final AdSize adSize;
    /**
     * Supplies the fallback height, scaled by screen density, when adSize gives no positive pixel
     * height.
     */
    public final BannerAdSize bannerAdSize;
    public final String placementId;

    public BannerInitListener(VungleInterstitialAdapter adapter,
                              Context context,
                              AdSize adSize,
                              BannerAdSize bannerAdSize,
                              String placementId) {
        this.adapter = adapter;
        this.context = context;
        this.adSize = adSize;
        this.bannerAdSize = bannerAdSize;
        this.placementId = placementId;
    }

    @Override
    public void onInitializeError(AdError error) {
        Log.w(VungleMediationAdapter.TAG, error.toString());
        // The value from d is checked for null before use, so an error arriving while it is null
        // is only logged.
        if (VungleInterstitialAdapter.d(adapter) != null) {
            VungleInterstitialAdapter.d(adapter).onAdFailedToLoad(adapter, error);
        }
    }

    @Override
    public void onInitializeSuccess() {
        RelativeLayout layout = new RelativeLayout(context);
        VungleInterstitialAdapter.g(adapter, layout);
        int adWidthPixels = adSize.getWidthInPixels(context);
        int expectedAdHeightPixels = adSize.getHeightInPixels(context);
        int adHeightPixels;
        // A positive height from adSize wins. Otherwise a banner height of 50 on a density of 2.75
        // gives Math.round(137.5) = 138 pixels.
        if (expectedAdHeightPixels > 0) {
            adHeightPixels = expectedAdHeightPixels;
        } else {
            // fall back to the banner's own height scaled to the screen density
            float density = context.getResources().getDisplayMetrics().density;
            int height = bannerAdSize.getHeight();
            adHeightPixels = Math.round(height * density);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidthPixels, adHeightPixels);
        VungleInterstitialAdapter.b(adapter).setLayoutParams(params);
        BannerAd banner =
                new BannerAd(context, placementId, bannerAdSize);
        VungleInterstitialAdapter.f(adapter, banner);
        // The listener is attached before load so that the load outcome reaches BannerListener.
        VungleInterstitialAdapter.a(adapter).setAdListener(new BannerListener(adapter));
        VungleInterstitialAdapter.a(adapter).load(null);
    }
}
