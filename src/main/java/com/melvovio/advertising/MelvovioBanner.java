/*
 * Shows an anchored adaptive AdMob banner inside a RelativeLayout and keeps it in step with the
 * host activity's lifecycle, user consent and a shared ads-removed state. The constructor sizes
 * the banner and registers with AdStateManager and the activity lifecycle. It then either builds
 * the AdView at once or, when no banner unit id can be resolved yet, passes a RefreshRunnable to
 * RemoteConfig. A zero refresh interval loads one ad as soon as consent exists or arrives; a
 * positive interval hands loading to a RefreshRunnable posted on the main looper, which is paused
 * and resumed with the activity.
 */
package com.melvovio.advertising;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Collections;
import java.util.List;

import util.Logger;
import util.RefreshRunnable;

import config.RemoteConfig;

import config.AdConfig;

/**
 * Acts as the AdView's own listener and as a listener of the activity lifecycle, ConsentManager
 * and AdStateManager, so every callback below arrives on this one object.
 */
public class MelvovioBanner extends AdListener implements androidx.lifecycle.DefaultLifecycleObserver, ConsentManager.ConsentListener, AdStateManager.AdStateListener
{
    public interface BannerListener { }

    public final ViewGroup container;
    public BannerListener bannerListener;
    public final AdSize adSize;
    public AdView adView;

    public Handler refreshHandler;
    public RefreshRunnable refreshRunnable;
    /**
     * Only its sign is used in this class: zero means one consent-gated load, positive starts the
     * handler path, and a negative value neither requests an ad in initBanner nor starts the
     * handler.
     */
    public int refreshInterval = 0;

    /**
     * create a new banner ad instance
     * @param activity activity for context and lifecycle
     * @param container advert container layout
     * @param refreshInterval optional auto refresh interval
     */
    public MelvovioBanner(final androidx.fragment.app.FragmentActivity activity, final RelativeLayout container, final int refreshInterval)
    {
        this.container = container;

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        final float density = outMetrics.density;
        // Converts pixels to dp as the adaptive size expects, e.g. 1080 px wide at density 2.625
        // gives 411 dp, with the cast truncating any fraction.
        final int adWidth = (int) (outMetrics.widthPixels / density);

        // anchored adaptive banner size for the screen width
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

        this.refreshInterval = refreshInterval;
        final AdStateManager stateManager = AdStateManager.getInstance();
        Logger.log("e", "addStateListener");
        // Registered before initBanner runs, so onRemoveAdsStateChange reaches this banner even
        // while it waits on remote config.
        stateManager.listeners.add(this);
        final String bannerId = AdConfig.bannerId;
        // The unit id is AdConfig.bannerId, falling back to the remote config key; initialisation
        // is deferred only when both are null.
        if ((bannerId == null ? RemoteConfig.getInstance().getString("ad_admob_banner_id") : bannerId) == null)
        {
            RemoteConfig.getInstance().execute(new RefreshRunnable(this, 1));
        }
        else
        {
            initBanner();
        }
        activity.getLifecycle().addObserver(this);
    }

    public final void removeBannerIfAdsRemoved()
    {
        Logger.log("MelvovioBanner", "checkBannerShouldDisplay");
        // Returns without effect unless the shared state reports ads removed, so it can be called
        // on every state change.
        if (!AdStateManager.getInstance().adsRemoved) return;

        Logger.log("MelvovioBanner", "removeBanner");
        if (container != null)
        {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            if (bannerListener != null)
            {
                AdConfig.sendEvent("HomeActivity", "onBannerRemoved");
                // Clearing the listener means the removal event is sent at most once per banner,
                // even if this runs again.
                bannerListener = null;
            }
        }
    }

    /**
     * initialise banner view
     */
    public final void initBanner()
    {
        Logger.log("MelvovioBanner", "initBanner");
        Logger.log("MelvovioBanner", "initialiseView");
        adView = new AdView(container.getContext());
        adView.setAdSize(adSize);
        final String bannerId = AdConfig.bannerId;
        adView.setAdUnitId(bannerId == null ? RemoteConfig.getInstance().getString("ad_admob_banner_id") : bannerId);

        if (AdConfig.testDeviceId != null)
        {
            final List<String> testDeviceIds = Collections.singletonList(AdConfig.testDeviceId);
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            // MobileAds.setRequestConfiguration applies process-wide, so the test id affects every
            // later ad request in the app, not just this banner.
            MobileAds.setRequestConfiguration(configuration);
        }

        adView.setAdListener(this);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        adView.setLayoutParams(params);

        // addView throws if the view already has a parent, hence the parent check.
        if (adView != null && adView.getParent() == null)
        {
            container.addView(adView);

            if (refreshInterval == 0)
            {
                if (ConsentManager.getInstance().hasGivenConsent(container.getContext()))
                {
                    Logger.log("MelvovioBanner", "has given GDPR consent, request first ad");
                    requestAdvert();
                }
                else
                {
                    // Without consent no request is made now; onGrantedConsent issues it later.
                    ConsentManager.getInstance().listeners.add(this);
                }
            } else {
                // Reached for any non-zero interval, including negative ones, which never load an
                // ad here.
                Logger.log("MelvovioBanner", "adview init complete, waiting for manual refresh");
            }
        }

        // Runs after the view is added so a banner created when ads are already removed is taken
        // down at once; the check below then also keeps the refresh handler from starting.
        removeBannerIfAdsRemoved();

        if (refreshInterval > 0 && !AdStateManager.getInstance().adsRemoved)
        {
            startRefreshHandler();
        }
    }

    /**
     * request advert from google
     */
    public final void requestAdvert()
    {
        Logger.log("MelvovioBanner", "requestAdvert");
        try
        {
            // For a zero interval canShowAds is not consulted; for any other value it must return
            // true before a request is made.
            if (refreshInterval == 0 || AdStateManager.getInstance().canShowAds())
            {
                logRequestEvent();
                // The request event above is recorded even when adView is still null, as happens
                // if requestAdvert runs before initBanner.
                if (adView != null)
                {
                    Logger.log("MelvovioBanner", "getDefaultAdRequest");
                    final AdRequest request = new AdRequest.Builder().build();
                    adView.loadAd(request);
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception from building or loading the request is printed and swallowed, so
            // callers such as onGrantedConsent never see it.
            ex.printStackTrace();
        }
    }

    /**
     * log when we start a request
     */
    private void logRequestEvent()
    {
        Logger.log("MelvovioBanner", "logRequestEvent");
        final Bundle extras = new Bundle();
        final String bannerId = AdConfig.bannerId;
        extras.putString("admob_id", bannerId == null ? RemoteConfig.getInstance().getString("ad_admob_banner_id") : bannerId);
        com.vungle.warren.utility.e.g0(extras, "Ads_Banner_Startup");
    }

    /**
     * log when we display the banner
     */
    private void logBannerDisplayed()
    {
        Logger.log("MelvovioBanner", "logBannerDisplayed");
        // The HomeActivity event is sent only while a listener is set; the impression event below
        // is sent regardless.
        if (bannerListener != null)
        {
            AdConfig.sendEvent("HomeActivity", "onBannerAdDisplayed");
        }
        com.vungle.warren.utility.e.g0(new Bundle(), "Ads_Banner_Impressed");
    }

    @Override
    public void onResume(final LifecycleOwner owner)
    {
        d(owner);
    }

    /**
     * With a positive interval and an existing runnable, the pending copy is unqueued and reposted
     * after 500 ms so only one is queued; if none exists yet, a new handler and runnable are
     * created and posted immediately.
     */
    public final void d(final LifecycleOwner owner)
    {
        if (this.refreshInterval > 0 && this.refreshHandler != null && this.refreshRunnable != null)
        {
            this.refreshHandler.removeCallbacks(this.refreshRunnable);
            this.refreshHandler.postDelayed(this.refreshRunnable, 500);
        }
        else if (this.refreshInterval > 0)
        {
            startRefreshHandler();
        }
    }

    public final void startRefreshHandler()
    {
        Logger.log("MelvovioBanner", "startAdvertRefreshHandler");
        // Uses the main looper so the runnable runs on the UI thread regardless of which thread
        // calls this.
        this.refreshHandler = new Handler(Looper.getMainLooper());
        this.refreshRunnable = new RefreshRunnable(this, 0);
        this.refreshHandler.post(this.refreshRunnable);
    }

    @Override
    public void onPause(final LifecycleOwner owner)
    {
        e(owner);
    }

    /**
     * Only unqueues the pending runnable; the handler and runnable are kept so resume can repost
     * the same instance.
     */
    public final void e(final LifecycleOwner owner)
    {
        if (this.refreshInterval > 0 && this.refreshHandler != null && this.refreshRunnable != null)
        {
            this.refreshHandler.removeCallbacks(this.refreshRunnable);
        }
    }

    @Override
    public void onAdClicked()
    {
        Logger.log("MelvovioBanner", "onAdClicked");
        com.vungle.warren.utility.e.h0("Ads_Admob_Banner_Clicked");
    }

    @Override
    public void onAdClosed()
    {
        Logger.log("MelvovioBanner", "onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error)
    {
        Logger.log("MelvovioBanner", "onAdFailedToLoad reason " + error.toString());
        com.vungle.warren.utility.e.h0("Ads_Admob_Banner_Failed");
        final Bundle extras = new Bundle();
        extras.putString("error", error.getMessage());
        com.vungle.warren.utility.e.g0(extras, "Ads_Banner_Failed");
    }

    @Override
    public void onAdImpression()
    {
        Logger.log("MelvovioBanner", "onAdImpression");
        final Bundle extras = new Bundle();

        // getResponseInfo can be null, in which case the mediation extra is simply omitted.
        if (adView != null && adView.getResponseInfo() != null)
        {
            Logger.log("MelvovioBanner", "mediation: [" + adView.getResponseInfo().getMediationAdapterClassName() + "]");
            extras.putString("mediation", adView.getResponseInfo().getMediationAdapterClassName());
        }

        com.vungle.warren.utility.e.g0(extras, "Ads_Admob_Banner_Impressed");
    }

    @Override
    public void onAdLoaded()
    {
        Logger.log("MelvovioBanner", "onAdLoaded");
        com.vungle.warren.utility.e.h0("Ads_Admob_Banner_Loaded");
        // Called on every successful load, so each reload also counts as a display.
        logBannerDisplayed();
    }

    @Override
    public void onAdOpened()
    {
        Logger.log("MelvovioBanner", "onAdOpened");
    }

    @Override
    public void onDestroy(LifecycleOwner owner)
    {
        Logger.log("MelvovioBanner", "notifyActivityDestroy");
        final AdStateManager stateManager = AdStateManager.getInstance();
        Logger.log("e", "removeStateListener");
        // Unregistering from both singletons stops consent or ads-removed callbacks from reaching
        // this banner after its activity is gone.
        stateManager.listeners.remove(this);
        ConsentManager.getInstance().listeners.remove(this);
        // adView is null when initBanner never ran, e.g. while the banner was still waiting on
        // remote config.
        if (adView != null)
        {
            adView.destroy();
        }

        if (refreshHandler != null && refreshRunnable != null)
        {
            // Removes any queued refresh so nothing runs against the destroyed AdView.
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onGrantedConsent()
    {
        Logger.log("MelvovioBanner", "onGrantedConsent");
        // Issues the first load that initBanner withheld; this listener stays registered until
        // onDestroy.
        requestAdvert();
    }

    @Override
    public void onRemoveAdsStateChange()
    {
        Logger.log("MelvovioBanner", "onRemoveAdsStateChange");
        // Delegates to the same check initBanner uses, so the banner is hidden whenever ads become
        // removed.
        removeBannerIfAdsRemoved();
    }
}
