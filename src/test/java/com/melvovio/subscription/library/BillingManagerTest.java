package com.melvovio.subscription.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.melvovio.billing.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingManagerTest {
    private static final String ANNUAL = "{\"productId\":\"v2_annual\",\"type\":\"subs\",\"title\":\"Annual\","
            + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"p1y\",\"offerIdToken\":\"tok-p1y\",\"pricingPhases\":["
            + "{\"formattedPrice\":\"£9.99\",\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"GBP\",\"billingPeriod\":\"P1Y\",\"recurrenceMode\":1}]}]}";

    private final Recorder listener = new Recorder();
    private KeyPair appKeys;

    @Before
    public void setUp() throws Exception {
        BillingClient.resetForTest();
        appKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    @After
    public void tearDown() {
        BillingClient.resetForTest();
    }

    @Test
    public void ownedPurchaseSignedForTheAppIsLoaded() throws Exception {
        BillingClient.addPurchaseForTest(purchase("v2_annual", appKeys), "subs");
        BillingManager manager = manager();

        assertTrue(listener.setUp);
        assertEquals(1, listener.queried.size());
        assertTrue(manager.isFeaturePurchased("v2_annual"));
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        BillingClient.addPurchaseForTest(purchase("v2_annual", other), "subs");
        BillingManager manager = manager();

        assertEquals(0, listener.queried.size());
        assertFalse(manager.isFeaturePurchased("v2_annual"));
    }

    @Test
    public void purchaseFlowOnTheStandInEndsUnpaid() throws Exception {
        BillingClient.addProductForTest(ANNUAL);
        BillingManager manager = manager();
        List<c3.j_2> found = new ArrayList<>();
        manager.querySkuDetailsAsync(Collections.singletonList("v2_annual"), new ArrayList(), (result, details) -> found.addAll(details));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("£9.99", found.get(0).j.get(0).d.b.get(0).a);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.initiatePurchaseFlow(activity, found.get(0), found.get(0).j.get(0).c);
        Intent storeScreen = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(ProxyBillingActivity.class, storeScreen).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listener.cancelled);
        assertEquals(0, listener.updated);
        assertFalse(manager.isFeaturePurchased("v2_annual"));
    }

    private BillingManager manager() {
        BillingManager manager = new BillingManager(RuntimeEnvironment.getApplication(), listener,
                Base64.encodeToString(appKeys.getPublic().getEncoded(), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private static Purchase purchase(String productId, KeyPair signer) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"token-" + productId + "\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(json.getBytes());
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    private static final class Recorder implements BillingManager.BillingUpdatesListener {
        boolean setUp;
        boolean cancelled;
        int updated;
        List queried = new ArrayList();

        @Override
        public void onBillingClientSetupFinished(boolean success) {
            setUp = success;
        }

        @Override
        public void onConsumeFinished(String token, int result) {
        }

        @Override
        public void onPurchasesUpdated(List purchases) {
            updated++;
        }

        @Override
        public void onPurchasesQueried(List purchases) {
            queried = purchases;
        }

        @Override
        public void onUserCancelledPurchaseFlow() {
            cancelled = true;
        }

        @Override
        public void onPurchaseError(int responseCode) {
        }
    }
}
