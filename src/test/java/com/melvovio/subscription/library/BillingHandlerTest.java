package com.melvovio.subscription.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingHandlerTest {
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
    public void adsOnlyPurchaseIsNoFullSubscription() throws Exception {
        BillingClient.addPurchaseForTest(purchase("ads_only_yearly"), "subs");
        init();
        BillingHandler h = BillingHandler.getInstance();
        assertTrue(h.hasPurchases());
        assertTrue(h.hasAdsOnlyYearlyPurchase());
        assertFalse(h.hasNonAdsOnlyPurchase());
    }

    private Purchase purchase(String id) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"productIds\":[\"" + id + "\"],\"purchaseToken\":\"token-" + id + "\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(json.getBytes());
        return new Purchase(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
    }
}
