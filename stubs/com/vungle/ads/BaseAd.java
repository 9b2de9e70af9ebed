// Stand-in for the Vungle SDK (not served here): an ad of a placement; a load reports loaded, or failed when no placement id is set.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    private final String placementId;
    private BaseAdListener adListener;

    protected BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            BaseAdListener listener = adListener;
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onAdFailedToLoad(this, new VungleError(2, "Missing placement id"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    // An SDK-internal step the app's merged dispatcher names; it has no effect here.
    public static void b(BaseAd ad) {
    }
}
