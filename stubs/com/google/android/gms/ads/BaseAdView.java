// Stand-in for the Google Mobile Ads SDK (not served here): a plain banner view; a load reports loaded, or failed when no ad unit id is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(adSize == null ? 0 : adSize.getHeightInPixels(getContext()));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            if (unitId == null || unitId.isEmpty()) {
                listener.onAdFailedToLoad(new LoadAdError(1, "Missing ad unit id", "com.google.android.gms.ads"));
                return;
            }
            responseInfo = new ResponseInfo(null);
            listener.onAdLoaded();
            if (isShown()) {
                listener.onAdImpression();
            }
        });
    }

    /** Drops pending results; the listener hears nothing more. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
