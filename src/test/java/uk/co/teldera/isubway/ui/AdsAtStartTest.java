package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.TimeUnit;

import ads.consent.AdLogger;
import ads.consent.AdStateTracker;
import app.transit.AdPolicy;
import app.transit.AdsManager;
import uk.co.teldera.isubway.onboarding.OnboardingActivity;

/** The start: consent form, onboarding on a first run only, then the banner and the start-up interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdsAtStartTest {
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;

    @Before
    @After
    public void freshProcess() {
        BillingClient.resetForTest();
        BillingHandler.instance = null;
        AdStateTracker.instance = null;
        AdsManager.ready = AdsManager.adsRemoved = false;
        AdPolicy.onboardingShowing = false;
        AdLogger.debugLog.clear();
    }

    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private void start() throws InterruptedException {
        homeScreen = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        home = homeScreen.get();
        run(1000);
    }

    /** The onboarding screen the home screen started, or null. */
    private Intent onboardingStarted() {
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(OnboardingActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    private static long formsShowing() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    private void firstRun() throws InterruptedException {
        start();
        Intent onboarding = onboardingStarted();
        homeScreen.pause().stop();
        OnboardingActivity screen = Robolectric.buildActivity(OnboardingActivity.class, onboarding).setup().get();
        screen.findViewById(R.id.privacy_free_button).performClick();
        run(300);
        assertTrue(screen.isFinishing());
        homeScreen.restart().resume();
        run(1000);
        // one consent form in all, over the home screen once onboarding closes; answered, none is left
        assertEquals(1, formsShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertEquals(0, formsShowing());
    }

    @Test
    public void firstRunAsksConsentOnceShowsOnboardingAndLoadsTheBanner() throws Exception {
        firstRun();
        ViewGroup holder = home.findViewById(R.id.adHolder);
        assertTrue(holder.getChildAt(0) instanceof AdView);
        assertTrue(AdLogger.debugLog.stream().anyMatch(line -> line.toString().endsWith("y: onAdLoaded")));
    }

    @Test
    public void laterRunSkipsOnboardingAndShowsTheStartUpInterstitial() throws Exception {
        firstRun();
        AdStateTracker.instance = null;
        home.getSharedPreferences("AppRatingPreferences", 0).edit().putLong("NumberAppUses", 2).commit();
        home.getSharedPreferences("c0", 0).edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - 3_600_000L).commit();
        AdLogger.debugLog.clear();

        start();
        assertNull(onboardingStarted());
        assertTrue(AdLogger.debugLog.toString(), AdLogger.debugLog.stream().anyMatch(line -> line.toString().contains("onAdDismissedFullScreenContent")));
    }

    @Test
    public void purchaserGetsNoAds() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String json = "{\"orderId\":\"GPA.1\",\"productIds\":[\"v2_annual\"],\"purchaseToken\":\"token-1\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes());
        BillingClient.addPurchaseForTest(new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP)), "subs");
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        BillingHandler.initialise(org.robolectric.RuntimeEnvironment.getApplication(), Base64.encodeToString(key.getBytes(), Base64.NO_WRAP));

        start();
        assertTrue(BillingHandler.getInstance().hasPurchases());
        assertTrue(AdsManager.adsRemoved);
        ViewGroup holder = home.findViewById(R.id.adHolder);
        assertNull(holder.getChildAt(0));
    }
}
