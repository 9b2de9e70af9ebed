// Stand-in for Google's Vungle mediation adapter (not served here): holds the ads, banner layout and listeners its Vungle listeners reach through the accessors a to i.
package com.vungle.mediation;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.vungle.ads.BannerAd;
import com.vungle.ads.InterstitialAd;

public class VungleInterstitialAdapter implements MediationInterstitialAdapter, MediationBannerAdapter {
    public MediationBannerListener bannerListener;
    public MediationInterstitialListener interstitialListener;
    public RelativeLayout bannerLayout;
    public BannerAd bannerAd;
    public InterstitialAd interstitialAd;

    public static BannerAd a(VungleInterstitialAdapter adapter) {
        return adapter.bannerAd;
    }

    public static RelativeLayout b(VungleInterstitialAdapter adapter) {
        return adapter.bannerLayout;
    }

    public static InterstitialAd c(VungleInterstitialAdapter adapter) {
        return adapter.interstitialAd;
    }

    public static MediationBannerListener d(VungleInterstitialAdapter adapter) {
        return adapter.bannerListener;
    }

    public static MediationInterstitialListener e(VungleInterstitialAdapter adapter) {
        return adapter.interstitialListener;
    }

    public static void f(VungleInterstitialAdapter adapter, BannerAd bannerAd) {
        adapter.bannerAd = bannerAd;
    }

    public static void g(VungleInterstitialAdapter adapter, RelativeLayout layout) {
        adapter.bannerLayout = layout;
    }

    public static void h(VungleInterstitialAdapter adapter, InterstitialAd interstitialAd) {
        adapter.interstitialAd = interstitialAd;
    }

    /** The banner loaded: the banner listener hears of it. */
    public static void i(VungleInterstitialAdapter adapter) {
        if (adapter.bannerListener != null) {
            adapter.bannerListener.onAdLoaded(adapter);
        }
    }
}
