package com.melvovio.subscription.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingHandlerTest {
    private static final String ANNUAL = "{\"productId\":\"v2_annual\",\"type\":\"subs\",\"title\":\"Annual\","
            + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"p1y\",\"offerIdToken\":\"tok-p1y\",\"pricingPhases\":["
            + "{\"formattedPrice\":\"£9.99\",\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"GBP\",\"billingPeriod\":\"P1Y\",\"recurrenceMode\":1}]}]}";
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        BillingClient.resetForTest();
        BillingHandler.instance = null;
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    @After
    public void tearDown() {
        BillingClient.resetForTest();
        BillingHandler.instance = null;
    }

    private void init() {
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        BillingHandler.initialise(RuntimeEnvironment.getApplication(), Base64.encodeToString(key.getBytes(), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseSetByTheTestOpensTheGates() throws Exception {
        BillingClient.addPurchaseForTest(purchase("v2_annual"), "subs");
        init();
        BillingHandler h = BillingHandler.getInstance();
        assertEquals(BillingHandler.InitialisationState.STATE_READY, h.initialisationState);
        assertTrue(h.hasPurchases());
        assertTrue(h.hasNonAdsOnlyPurchase());
        assertFalse(h.hasAdsOnlyYearlyPurchase());
    }

    @Test
    public void storeListsProductsAndPurchaseAttemptLeavesUnpaid() throws Exception {
        BillingClient.addProductForTest(ANNUAL);
        init();
        List<Object> got = new ArrayList<>();
        LayoutCallbacks cb = new LayoutCallbacks() {
            public void onSubscriptionsReceived(ArrayList s) { got.addAll(s); }
            public void onSubscriptionsFailed() { }
        };
        ArrayList<String> subs = new ArrayList<>(); subs.add("v2_annual");
        BillingHandler.getInstance().querySubscriptionDetails(cb, subs, new ArrayList());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        c3.j_2 product = (c3.j_2) got.get(0);
        assertEquals("12M", BillingHandler.getSubscriptionPeriodCode(product, "p1y", null));

        boolean[] cancelled = {false};
        BillingHandler.getInstance().addListener(new BillingCallbacks() {
            public void onBillingReady() {}
            public void onSubscriptionChecked(boolean v) {}
            public void onBillingDisconnected() { cancelled[0] = true; }
            public void onPurchaseError(int r) {}
            public void onPurchasesUpdated(List p) {}
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingHandler.getInstance().billingManager.initiatePurchaseFlow(activity, product, product.j.get(0).c);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(ProxyBillingActivity.class, screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertFalse(BillingHandler.getInstance().hasPurchases());
    }

    private Purchase purchase(String id) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"productIds\":[\"" + id + "\"],\"purchaseToken\":\"token-" + id + "\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(json.getBytes());
        return new Purchase(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
    }
}
