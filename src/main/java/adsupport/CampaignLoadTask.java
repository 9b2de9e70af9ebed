package adsupport;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.advertising.BlendedInterstitialManager;

import ads.consent.AdvertListener;
import ads.consent.BlendedInterstitialController;

/**
 * BlendedInterstitialManager's load step, run once remote config is ready: kind 0 shows an
 * interstitial now, any other kind preloads one, both through the blended interstitial controller.
 */
public final class CampaignLoadTask implements Runnable {
    public final BlendedInterstitialManager manager;
    public final String source;
    public final FragmentActivity activity;
    public final AdvertListener callback;
    public final int kind;

    public CampaignLoadTask(BlendedInterstitialManager manager, String source, FragmentActivity activity, AdvertListener callback, int kind) {
        this.manager = manager;
        this.source = source;
        this.activity = activity;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            BlendedInterstitialController.getInstance().showCampaignNow(activity, callback, source);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            bundle.putString("type", "blended");
            BlendedInterstitialController.getInstance().preloadAction(activity, callback, bundle, false);
        }
    }
}
