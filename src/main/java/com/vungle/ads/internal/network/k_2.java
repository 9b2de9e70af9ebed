package com.vungle.ads.internal.network;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.advertising.BlendedInterstitialManager;

import ads.consent.AdvertListener;
import ads.consent.BlendedInterstitialController;

/**
 * A task posted by the app; the kind picks it (2: a local search's places handed to the
 * LocalSearchManager; 3: a user interaction handed to the blended interstitial controller, from
 * AdsManager.triggerBlendedInterstitial).
 */
public final class k_2 implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;
    public final Object third;

    public k_2(Object first, int kind, Object second, Object third) {
        this.first = first;
        this.kind = kind;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                // Places of a local search (PlaceSearchTask), delivered on the handler's thread.
                ((app.localsearch.LocalSearchManager) first).onResults((String) second, (java.util.ArrayList) third);
                return;
            case 3:
                BlendedInterstitialController.getInstance().userInteraction((FragmentActivity) first,
                        (BlendedInterstitialManager.InteractionType) second, (AdvertListener) third);
                return;
            default:
                throw new IllegalStateException("no task of kind " + kind);
        }
    }
}
