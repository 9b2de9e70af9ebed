package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ads.consent.AdLogger;
import ads.consent.AdStateTracker;
import ads.consent.BlendedInterstitialController;
import ads.consent.RefreshManager;
import app.transit.AdsManager;
import config.RemoteConfig;
import uk.co.teldera.isubway.onboarding.OnboardingActivity;

/** The interstitial refresh and the blended interstitial, each turned on in Remote Config, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialRefreshTest {
    private HomeActivity home;
    private ActivityController<HomeActivity> screen;

    @Before
    @After
    public void freshProcess() throws Exception {
        BillingClient.resetForTest();
        BillingHandler.instance = null;
        AdStateTracker.instance = null;
        AdsManager.ready = AdsManager.adsRemoved = false;
        AdLogger.debugLog.clear();
        BlendedInterstitialController.instance = null;
        RefreshManager.instance = null;
        Field instance = RemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The remote service answers these values over the defaults, on every fetch. */
    private static void remote(String... keyValues) throws Exception {
        Map<String, String> remote = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            remote.put(keyValues[i], keyValues[i + 1]);
        }
        Field values = RemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        values.set(RemoteConfig.getInstance(), new HashMap<String, String>() {
            @Override
            public String put(String key, String value) {
                return super.put(key, remote.getOrDefault(key, value));
            }
        });
        RemoteConfig.getInstance().refresh();
    }

    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** A first run through consent and onboarding, then a later run: ads refresh from the second session. */
    private void laterRun() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        run(1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(OnboardingActivity.class.getName())) {
                Robolectric.buildActivity(OnboardingActivity.class, next).setup().get().findViewById(R.id.privacy_free_button).performClick();
            }
        }
        run(300);
        AdStateTracker.instance = null;
        home.getSharedPreferences("AppRatingPreferences", 0).edit().putLong("NumberAppUses", 2).commit();
        AdLogger.debugLog.clear();
        screen = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        home = screen.get();
        run(1000);
    }

    /** A later run back on the screen: the start-up interstitial was an hour ago, and this backoff period began a second ago with one ad seen. */
    private void refreshPeriodUnderway() throws InterruptedException {
        laterRun();
        home.getSharedPreferences("c0", 0).edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - 3_600_000L).commit();
        home.getSharedPreferences("AdvertisingPreferences", 0).edit().putLong("DateOfPrimaryInterstitialForPeriod", System.currentTimeMillis() - 1000L)
                .putLong("NumberOfAdsForInterstitialPeriod", 1L).commit();
        AdLogger.debugLog.clear();
        screen.pause().resume();
    }

    /** The last blended interstitial was an hour ago, and its requests over 5 s (wall clock) ago. */
    private void backoffOver() {
        home.getSharedPreferences("h", 0).edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - 3_600_000L).commit();
        BlendedInterstitialController.getInstance().retryGuard.lastRequestTimes.clear();
    }

    private static boolean logged(String text) {
        return AdLogger.debugLog.stream().anyMatch(line -> line.toString().contains(text));
    }

    @Test
    public void refreshShowsAnInterstitialWhenItsCountdownEnds() throws Exception {
        remote("ad_interstitial_refresh_enabled", "true", "ad_interstitial_refresh_seconds", "5");
        refreshPeriodUnderway();
        run(3000);
        assertFalse(logged("e0: onInterstitialDismissed"));
        run(4000);
        assertTrue(AdLogger.debugLog.toString(), logged("e0: interstitialCountDownTimer Show ad"));
        assertTrue(logged("e0: onInterstitialDismissed"));
        assertEquals(2L, home.getSharedPreferences("AdvertisingPreferences", 0).getLong("NumberOfAdsForInterstitialPeriod", 0L));
    }

    @Test
    public void aFailedRefreshLoadIsRetriedFiveSecondsLater() throws Exception {
        remote("ad_interstitial_refresh_enabled", "true", "ad_interstitial_refresh_seconds", "1", "ad_admob_interstitial_id", "");
        refreshPeriodUnderway();
        run(2000);
        assertTrue(AdLogger.debugLog.toString(), logged("e0: onInterstitialFailed retryCount [1]"));
        Thread.sleep(5500); // the retry waits on a java.util.Timer, in wall-clock time
        run(500);
        assertTrue(AdLogger.debugLog.toString(), logged("e0: onInterstitialFailed Timer Show ad"));
        assertTrue(logged("e0: onInterstitialFailed retryCount [2]"));
    }

    @Test
    public void blendedInterstitialShowsOnReturnOnceItsBackoffEndsAndOnADrawerScreenChange() throws Exception {
        remote("ad_interstitial_blended_mode", "true");
        // the device is online: the blended controller requests a new interstitial only then
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        laterRun();
        // back on the map after the backoff, in a period begun an hour ago
        home.getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("DateOfPrimaryInterstitialForPeriod", System.currentTimeMillis() - 3_600_000L).commit();
        backoffOver();
        screen.pause().resume(); // the first return skips the refresh: the start-up interstitial has just shown
        run(1000);
        backoffOver();
        AdLogger.debugLog.clear();
        screen.pause().resume();
        run(2000);
        assertTrue(AdLogger.debugLog.toString(), logged("j: checkRefreshState Show ad now"));
        assertTrue(logged("h: showCampaignNow source[Refresh]"));
        assertTrue(logged("j: onInterstitialDismissed"));

        backoffOver();
        AdLogger.debugLog.clear();
        home.findViewById(R.id.drawer_line_status).performClick();
        run(2000);
        assertTrue(AdLogger.debugLog.toString(), logged("h: showCampaignNow source[interaction]"));
        assertTrue(logged("h: onInterstitialDismissed"));
    }
}
