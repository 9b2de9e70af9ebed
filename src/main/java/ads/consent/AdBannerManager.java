/*
 * Builds a banner that fills the screen width, places an AdView in the given container and drives
 * its ad requests. It requests either once after GDPR consent or repeatedly through a RefreshTask
 * posted on the main looper. The constructor picks the ad unit id and runs initBanner at once, or
 * hands a mode-0 RefreshTask to RemoteConfig.execute when no id is known yet. The instance
 * registers in AdStateTracker's listeners, and sometimes in GdprConsent's entries, and observes
 * the activity lifecycle to stop, restart or tear down the refresh chain. The ad listener
 * callbacks only log analytics events.
 */
package ads.consent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import ads.AdsAnalytics;
import config.RemoteConfig;
import app.image3.EventCounter;
import uk.co.teldera.isubway.utils.AppUtils;

import java.util.Collections;
import java.util.List;

public final class AdBannerManager extends AdListener implements DefaultLifecycleObserver, AdViewCallback, AdLifecycleCallback
{
    /**
     * Created in initBanner and null until then, which is why requestAdvert, RefreshTask and
     * onDestroy check it.
     */
    public AdView adView;
    public final AdSize adSize;
    public final ViewGroup container;
    public final EventCounter eventCounter;

    public Handler handler;

    /**
     * Zero means one request after consent and no refresh chain; a positive value is the delay in
     * seconds between refresh requests.
     */
    public int refreshSeconds;

    /**
     * The Runnable pending on handler; onPause, onResume and onDestroy remove callbacks by this
     * reference, so it must stay the instance that was posted.
     */
    public RefreshTask refreshTask;

    public HomeListener homeListener;

    public AdBannerManager(FragmentActivity activity, RelativeLayout container) {
        this.eventCounter = new EventCounter(17);
        this.refreshSeconds = 0;
        this.container = container;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Pixel width divided by density gives dp, truncated by the cast; e.g. 1080 px at density
        // 2.625 gives 411 dp, from which the SDK derives the anchored banner height.
        this.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
        AdStateTracker tracker = AdStateTracker.getInstance();
        tracker.getClass();
        AdLogger.logDebug("v", "addStateListener");
        // onDestroy removes this entry again; until then the shared singleton keeps this manager
        // reachable.
        tracker.listeners.add(this);
        // The id set in AdsAnalytics wins; remote config's "ad_admob_banner_id" is only a
        // fallback, and initBanner repeats the same lookup.
        String admobAppKey = AdsAnalytics.bannerAdUnitId;
        if(admobAppKey == null)
        {
            admobAppKey = RemoteConfig.getInstance().getString("ad_admob_banner_id");
        }
        if(admobAppKey != null)
        {
            initBanner();
        }
        else
        {
            // With no id, RemoteConfig.execute receives a mode-0 task, which only calls
            // initBanner, instead of the banner being built with a null ad unit id.
            RemoteConfig.getInstance().execute(new RefreshTask(this, 0));
        }
        // If the activity is already resumed, the lifecycle registry replays onStart and onResume
        // here, so onResume can run straight after initBanner.
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Acts only when ads are removed: it then clears every child of the container, including the
     * AdView, hides the container and drops homeListener; otherwise nothing changes.
     */
    public final void checkBannerShouldDisplay() {
        AdLogger.logDebug("y", "checkBannerShouldDisplay");
        if(!AdStateTracker.getInstance().adsRemoved)
            return;
        AdLogger.logDebug("y", "removeBanner");
        AdLogger.reportLog("y", "remove banner");
        ViewGroup container = this.container;
        if(container != null)
        {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            if(this.homeListener != null)
            {
                AppUtils.logInfo("HomeActivity", "onBannerRemoved");
                this.homeListener = null;
            }
        }
    }

    public final void initBanner()
    {
        AdLogger.logDebug("y", "initBanner");
        // Manual refresh enabled with 30 configured gives refreshSeconds 30; when it is disabled
        // the result is always 0, whatever the seconds value.
        if(RemoteConfig.getInstance().getBoolean("ad_banner_manual_refresh_enabled"))
        {
            this.refreshSeconds = (int) RemoteConfig.getInstance().getLong("ad_banner_refresh_seconds");
        }
        else {
            this.refreshSeconds = 0;
        }
        AdLogger.reportLog("y", "init");
        AdLogger.logDebug("y", "initialiseView");
        ViewGroup viewGroup = this.container;
        this.adView = new AdView(viewGroup.getContext());
        this.adView.setAdSize(this.adSize);
        AdView adView = this.adView;
        String admobBannerId = AdsAnalytics.bannerAdUnitId;
        if(admobBannerId == null)
        {
            admobBannerId = RemoteConfig.getInstance().getString("ad_admob_banner_id");
        }
        adView.setAdUnitId(admobBannerId);
        this.adView.setDescendantFocusability(393216);
        String testDeviceId = AdsAnalytics.testDeviceId;
        if(testDeviceId != null)
        {
            List singletonList = Collections.singletonList(testDeviceId);
            RequestConfiguration build = new RequestConfiguration.Builder().setTestDeviceIds(singletonList).build();
            MobileAds.setRequestConfiguration(build);
        }
        this.adView.setAdListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(14, -1);
        layoutParams.addRule(8, -1);
        this.adView.setLayoutParams(layoutParams);
        View adView2 = this.adView;
        if(adView2 != null && adView2.getParent() == null)
        {
            viewGroup.addView(this.adView);
            // Single-request mode asks now if consent exists; otherwise it registers in
            // GdprConsent's entries and requests nothing here.
            if(this.refreshSeconds == 0)
            {
                GdprConsent gdprConsent = GdprConsent.getInstance();
                Context context = viewGroup.getContext();
                gdprConsent.getClass();
                if(GdprConsent.isConsentGranted(context))
                {
                    AdLogger.logDebug("y", "has given GDPR consent, request first ad");
                    requestAdvert();
                }
                else
                {
                    GdprConsent.getInstance().entries.add(this);
                }
            }
            else
            {
                AdLogger.logDebug("y", "adview init complete, waiting for manual refresh");
            }
        }
        // Runs after the view is added, so a banner built while ads are removed is taken straight
        // back out.
        checkBannerShouldDisplay();
        // Periodic mode made no request above; the first RefreshTask run, posted immediately,
        // makes it.
        if(this.refreshSeconds > 0 && !AdStateTracker.getInstance().adsRemoved)
        {
            startRefreshHandler();
        }
    }

    /**
     * A running chain has its pending run replaced by one 500 ms away, so returning to the screen
     * refreshes almost at once; with no chain yet and a positive interval, a new chain starts.
     */
    @Override
    public final void onResume(LifecycleOwner owner)
    {
        int refreshSeconds = this.refreshSeconds;
        if(refreshSeconds > 0)
        {
            Handler handler = this.handler;
            if(handler != null)
            {
                RefreshTask refreshTask = this.refreshTask;
                if(refreshTask != null)
                {
                    handler.removeCallbacks(refreshTask);
                    this.handler.postDelayed(this.refreshTask, 500L);
                    return;
                }
            }
        }
        if(refreshSeconds > 0)
        {
            startRefreshHandler();
        }
    }

    public final void requestAdvert()
    {
        AdLogger.logDebug("y", "requestAdvert");
        try
        {
            // Periodic mode skips everything, including the event, while ads are paused or
            // removed; single-request mode (0) always proceeds.
            if(this.refreshSeconds != 0 && !AdStateTracker.getInstance().shouldShowAds())
            {
                return;
            }
            AdLogger.logDebug("y", "logRequestEvent");
            Bundle bundle = new Bundle();
            String admobId = AdsAnalytics.bannerAdUnitId;
            if(admobId == null)
                admobId = RemoteConfig.getInstance().getString("ad_admob_banner_id");
            bundle.putString("admob_id", admobId);
            AdsAnalytics.logEvent(bundle, "Ads_Banner_Startup");
            // The startup event is logged even without an AdView. Exceptions are printed and
            // swallowed, so callers never see a failure.
            if(this.adView != null)
            {
                AdLogger.reportLog("y", "loadAd");
                BaseAdView baseAdView = this.adView;
                AdLogger.logDebug("y", "getDefaultAdRequest");
                AdRequest build = new AdRequest.Builder().build();
                baseAdView.loadAd(build);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Each call overwrites handler and refreshTask with fresh instances; post runs the first
     * refresh on the next main-loop pass, not after a delay.
     */
    public final void startRefreshHandler()
    {
        AdLogger.logDebug("y", "startAdvertRefreshHandler");
        this.handler = new Handler(Looper.getMainLooper());
        RefreshTask refreshTask = new RefreshTask(this, 1);
        this.refreshTask = refreshTask;
        this.handler.post(refreshTask);
    }

    @Override
    public void onPause(LifecycleOwner owner)
    {
        if(this.refreshSeconds > 0)
        {
            Handler handler = this.handler;
            if(handler != null)
            {
                RefreshTask refreshTask = this.refreshTask;
                if(refreshTask != null)
                {
                    handler.removeCallbacks(refreshTask);
                }
            }
        }
    }

    @Override
    public void onAdClicked()
    {
        AdLogger.logDebug("y", "onAdClicked");
        AdLogger.reportLog("y", "ad clicked");
        AdsAnalytics.logEvent("Ads_Admob_Banner_Clicked");
    }

    @Override
    public void onAdClosed()
    {
        AdLogger.logDebug("y", "onAdClosed");
    }

    /**
     * The bundle carries the SDK message, the error code and, when the container has a context,
     * the running failure count from EventCounter.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError)
    {
        AdLogger.logDebug("y", "onAdFailedToLoad reason " + loadAdError.toString());
        AdsAnalytics.logEvent("Ads_Admob_Banner_Failed");
        AdLogger.reportLog("y", "failed to load [" + loadAdError.getMessage() + "]");
        Bundle bundle = new Bundle();
        bundle.putString("error", loadAdError.getMessage());
        bundle.putInt("value", loadAdError.getCode());
        ViewGroup container = this.container;
        if(container != null && container.getContext() != null)
        {
            Context context = container.getContext();
            this.eventCounter.getClass();
            bundle.putInt("count", EventCounter.incrementCount(context, "Ads_Banner_Failed"));
        }
        // Error code 0 also logs the same bundle as a potential-adblock event before the regular
        // failure event.
        if(loadAdError.getCode() == 0)
        {
            AdsAnalytics.logEvent(bundle, "Ads_Banner_Potential_Adblock");
        }
        AdsAnalytics.logEvent(bundle, "Ads_Banner_Failed");
    }

    @Override
    public void onAdImpression()
    {
        AdLogger.logDebug("y", "onAdImpression");
        AdLogger.reportLog("y", "ad impressed");
        Bundle bundle = new Bundle();
        BaseAdView baseAdView = this.adView;
        if(baseAdView != null && baseAdView.getResponseInfo() != null)
        {
            AdLogger.logDebug("y", "mediation: [" + this.adView.getResponseInfo().getMediationAdapterClassName() + "]");
            bundle.putString("mediation", this.adView.getResponseInfo().getMediationAdapterClassName());
        }
        AdsAnalytics.logEvent(bundle, "Ads_Admob_Banner_Impressed");
    }

    /**
     * Every load logs both events; homeListener only adds a log line.
     */
    @Override
    public void onAdLoaded()
    {
        AdLogger.logDebug("y", "onAdLoaded");
        AdsAnalytics.logEvent("Ads_Admob_Banner_Loaded");
        AdLogger.reportLog("y", "ad loaded");
        AdLogger.logDebug("y", "logBannerDisplayed");
        if(this.homeListener != null)
        {
            AppUtils.logInfo("HomeActivity", "onBannerAdDisplayed");
        }
        AdsAnalytics.logEvent(new Bundle(), "Ads_Banner_Impressed");
    }

    @Override
    public void onAdOpened()
    {
        AdLogger.logDebug("y", "onAdOpened");
        AdLogger.reportLog("y", "ad opened");
    }

    /**
     * Unregisters from both registries, destroys the AdView, then cancels the pending refresh so
     * no RefreshTask runs against the destroyed view.
     */
    @Override
    public void onDestroy(LifecycleOwner owner)
    {
        AdLogger.logDebug("y", "notifyActivityDestroy");
        AdStateTracker tracker = AdStateTracker.getInstance();
        tracker.getClass();
        AdLogger.logDebug("v", "removeStateListener");
        tracker.listeners.remove(this);
        GdprConsent.getInstance().entries.remove(this);
        BaseAdView baseAdView = this.adView;
        if(baseAdView != null)
        {
            baseAdView.destroy();
        }
        Handler handler = this.handler;
        if(handler != null)
        {
            RefreshTask refreshTask = this.refreshTask;
            if(refreshTask != null)
            {
                handler.removeCallbacks(refreshTask);
            }
        }
    }
}
