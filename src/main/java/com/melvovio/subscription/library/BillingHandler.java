/*
 * Holds one shared billing facade for the app. initialise builds the shared instance's
 * BillingManager from the passed key, with purchaseListener as its listener, and marks the state
 * STATE_REQUESTED. consumeSku, consume and hasFeature use that manager directly, so initialise
 * must come first. Entitlement checks walk the purchases list, and product queries go through
 * querySubscriptionDetails and answer through callbacks. Static fields carry upsell and
 * pending-offer choices between screens, and two remote-config flags steer the free-trial path.
 */
package com.melvovio.subscription.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.melvovio.billing.BillingManager;

import offers.OfferFinder;
import config.RemoteConfig;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BillingHandler {
    /**
     * Ids matched here make getSubscriptionPeriodCode return "legacy", and enableLegacyPurchases
     * queries exactly these as one-time products.
     */
    public static final String[] LIFETIME_PRODUCT_IDS = {"remove_ads", "first_last", "tube_exits", "lifetime_saver", "discount_lifetime_saver"};
    public static final String TAG = BillingHandler.class.getSimpleName();
    public BillingManager billingManager;
    /**
     * Starts empty, so every check that walks it is false until entries arrive.
     */
    public List purchases = new ArrayList();
    public HostActivity hostActivity;
    public static BillingHandler instance;
    public static boolean initialised = false;
    public static String cachedSku = "";
    public static Bundle savedState = null;
    /** Where the next upsell was asked for, its extra parameters and the offer it shows. */
    public static String upsellSource;
    public static Bundle upsellParams;
    public static String upsellOffer;
    /** The product and offer the next subscription screen buys, and whether it offers a free trial. */
    public static String pendingSku;
    public static String pendingOffer;
    public static boolean offerFreeTrial;
    /**
     * addListener and removeListener also lock the list itself, so their contains-then-change pair
     * is not split by another thread.
     */
    public final List listeners = Collections.synchronizedList(new ArrayList());
    public final BillingUpdatesAdapter purchaseListener = new BillingUpdatesAdapter(this);
    public BillingHandler.InitialisationState initialisationState = BillingHandler.InitialisationState.STATE_NONE;

    public enum InitialisationState {
        STATE_NONE,
        STATE_REQUESTED,
        STATE_READY
    }

    /**
     * Queries a single subscription id, "v2_free_trial", with no one-time ids; the callback is
     * reached through a BillingCallbackAdapter built around it.
     */
    public static void queryFreeTrialOffer(SubscriptionResultCallback subscriptionResultCallback) {
        ArrayList arrayList = new ArrayList();
        arrayList.add("v2_free_trial");
        getInstance().querySubscriptionDetails(new BillingCallbackAdapter(subscriptionResultCallback, 1), arrayList, new ArrayList());
    }

    public static String getCachedSku() {
        String str = cachedSku;
        return str != null ? str : "";
    }

    // Maps the billing period of the last pricing phase to an analytics code; a free first phase adds "_FT".
    public static String getSubscriptionPeriodCode(c3.j_2 productDetails, String str, String str2) {
        // Only details whose d equals "subs", ignoring case, take the pricing-phase path; all
        // others end in "legacy" or "lifetime".
        if ("subs".equalsIgnoreCase(productDetails.d)) {
            // Takes the first offer OfferFinder returns for the two passed strings.
            c3.i_2 subscriptionForOffer = (c3.i_2) OfferFinder.findOffers(productDetails, str, str2).get(0);
            if (subscriptionForOffer != null) {
                List list = subscriptionForOffer.d.b;
                // Example: phases whose first b is 0 and whose last d is "P1M" give "1M_FT"; a
                // single "P1Y" phase with a nonzero b gives "12M".
                String str4 = ((c3.h_2) list.get(list.size() - 1)).d;
                String str3 = ((c3.h_2) list.get(0)).b == 0 ? "_FT" : "";
                if ("P1W".equals(str4)) {
                    return "1W".concat(str3);
                }
                if ("P1M".equals(str4)) {
                    return "1M".concat(str3);
                }
                if ("P3M".equals(str4)) {
                    return "3M".concat(str3);
                }
                if ("P6M".equals(str4)) {
                    return "6M".concat(str3);
                }
                if ("P1Y".equals(str4)) {
                    return "12M".concat(str3);
                }
                // Any period not listed passes through unchanged, e.g. "P2W" is returned as "P2W"
                // with no "_FT" suffix.
                return "P1YAO".equals(str4) ? "12M_Remove_Ads".concat(str3) : str4;
            }
            return "unknown";
        }
        // A c matching any LIFETIME_PRODUCT_IDS entry, e.g. "remove_ads", gives "legacy"; any
        // other id gives "lifetime".
        for (String str5 : LIFETIME_PRODUCT_IDS) {
            if (str5.equals(productDetails.c)) {
                return "legacy";
            }
        }
        return "lifetime";
    }

    /**
     * Only arrayList goes to querySkuDetailsAsync, paired with a new empty list; arrayList2 and
     * the callbacks travel in the completion object instead. Without a manager, failure is
     * reported at once, and only if the callbacks are still reachable through the weak reference.
     */
    public final void querySubscriptionDetails(LayoutCallbacks layoutCallbacks, ArrayList arrayList, ArrayList arrayList2) {
        AppLog.debug(TAG, "getListOfAvailableSubscriptions subs[" + arrayList.size() + "] oneTimes[" + arrayList2.size() + "]");
        WeakReference weakReference = new WeakReference(layoutCallbacks);
        BillingManager billingManager = this.billingManager;
        if (billingManager != null) {
            billingManager.querySkuDetailsAsync(arrayList, new ArrayList(), new androidx.fragment.app.e_2(this, arrayList2, layoutCallbacks, weakReference));
        } else if (weakReference.get() != null) {
            ((LayoutCallbacks) weakReference.get()).onSubscriptionsFailed();
        }
    }

    /**
     * Duplicates are ignored, so registering one listener twice holds it once and a single
     * removeListener drops it.
     */
    public void addListener(BillingCallbacks billingCallbacks) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(billingCallbacks)) {
                this.listeners.add(billingCallbacks);
            }
        }
    }

    public void consumeSku(String str) {
        this.billingManager.consumeSkuAsync(str);
    }

    /**
     * Stops at the first string in any purchase's b() list that equals one of the thirteen ids
     * below; null strings are skipped. Because "ads_only_yearly" is among them, a true
     * hasAdsOnlyYearlyPurchase always implies true here.
     */
    public boolean hasActiveSubscription() {
        Iterator it = this.purchases.iterator();
        while (it.hasNext()) {
            Iterator it2 = ((Purchase) it.next()).b().iterator();
            while (it2.hasNext()) {
                String str = (String) it2.next();
                if (str != null && (str.equals("standard_monthly") || str.equals("standard_quarterly") || str.equals("standard_annually") || str.equals("v2_monthly") || str.equals("melvovio_annual") || str.equals("melvovio_monthly") || str.equals("melvovio") || str.equals("v2_annual") || str.equals("v2_free_trial") || str.equals("standard_weekly") || str.equals("ads_only_yearly") || str.equals("v2_monthly_inc_offers") || str.equals("v2_annual_inc_offers"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The manager is asked first; the fallback needs an exact, case-sensitive match of the string
     * inside some cached purchase's b() list. The null check covers only the purchases list, so
     * initialise must have run.
     */
    public boolean hasFeature(String str) {
        if (this.billingManager.isFeaturePurchased(str)) {
            return true;
        }
        List list = this.purchases;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((Purchase) it.next()).b().contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasAdsOnlyYearlyPurchase() {
        Iterator it = this.purchases.iterator();
        while (it.hasNext()) {
            Iterator it2 = ((Purchase) it.next()).b().iterator();
            while (it2.hasNext()) {
                if (((String) it2.next()).equals("ads_only_yearly")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasPurchases() {
        return this.purchases.size() > 0;
    }

    /**
     * Does nothing before initialise or while the service is disconnected, and nothing here
     * retries the query later.
     */
    public void refreshPurchases() {
        BillingManager billingManager = this.billingManager;
        if (billingManager != null && billingManager.isIsServiceConnected()) {
            this.billingManager.queryPurchases();
        }
    }

    public void removeListener(BillingCallbacks billingCallbacks) {
        synchronized (this.listeners) {
            if (this.listeners.contains(billingCallbacks)) {
                this.listeners.remove(billingCallbacks);
            }
        }
    }

    /**
     * True when any string differs from "ads_only_yearly": purchases holding only that id give
     * false, and adding one holding "v2_monthly" gives true. Purchases with empty b() lists add
     * nothing, and an empty purchases list gives false.
     */
    public boolean hasNonAdsOnlyPurchase() {
        if (this.purchases.size() > 0) {
            Iterator it = this.purchases.iterator();
            while (it.hasNext()) {
                Iterator it2 = ((Purchase) it.next()).b().iterator();
                while (it2.hasNext()) {
                    if (!((String) it2.next()).equals("ads_only_yearly")) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public static void openSubscriptionManagement(Context context) {
        AppLog.debug(TAG, "openSubManageScreen");
        // If no installed app handles this VIEW intent, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
        context.startActivity(intent);
    }

    public static BillingHandler getInstance() {
        if (instance == null) {
            instance = new BillingHandler();
        }
        return instance;
    }

    // The billing key is passed in Base64-encoded.
    public static void initialise(Context context, String str) {
        // Calling again replaces the manager on the same instance and sets the state back to
        // STATE_REQUESTED.
        BillingHandler billingHandler = getInstance();
        // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException before any
        // state changes, and the decoded bytes are read as UTF-8.
        byte[] decode = Base64.decode(str, 0);
        billingHandler.billingManager = new BillingManager(context, billingHandler.purchaseListener, new String(decode, StandardCharsets.UTF_8));
        billingHandler.initialisationState = BillingHandler.InitialisationState.STATE_REQUESTED;
        initialised = true;
    }

    public static boolean isFreeTrialAfterOnboardingEnabled() {
        if (RemoteConfig.getInstance().getBoolean("offer_free_trial_after_onboarding")) {
            return true;
        }
        return false;
    }

    public static boolean isSubscriptionUpsellEnabled() {
        if (RemoteConfig.getInstance().getBoolean("subscription_upsell_enabled")) {
            return true;
        }
        return false;
    }

    /** Subscription logging: logcat and the in-memory history (AppLog). */
    public void enableLogging() {
        // Clears AppLog.releaseMode; nothing in this class sets it back.
        AppLog.releaseMode = false;
    }

    /** Logging as enableLogging, and every entry from now on also appended to subscription_log.txt in the app's files. */
    public void enablePersistentLogging(Context context) {
        enableLogging();
        // getExternalFilesDir returns null when shared storage is unavailable, and then the log
        // goes under getFilesDir instead.
        java.io.File dir = context.getExternalFilesDir(null);
        AppLog.logFile = new java.io.File(dir != null ? dir : context.getFilesDir(), "subscription_log.txt");
    }

    /** The onboarding upsell: the free-trial offer, or the monthly offer without it. */
    public void startVariantFlow(Context context, boolean monthlyOffer, String source) {
        // Only the source is stored; context must be a HomeActivity or the cast throws
        // ClassCastException, and the third argument is the inverse of monthlyOffer.
        upsellSource = source;
        SubscriptionFlowManager.getInstance().showUpsellFromOnboarding((uk.co.teldera.isubway.ui.HomeActivity) context, false, !monthlyOffer, "");
    }

    /** Lists the legacy one-time products (LIFETIME_PRODUCT_IDS) the store offers, on the main thread. */
    public void enableLegacyPurchases(Context context, androidx.core.util.Consumer<List<app.location.BillingProductInfo>> callback) {
        // The ids go in as one-time products, with no subscription ids.
        ArrayList oneTimes = new ArrayList(java.util.Arrays.asList(LIFETIME_PRODUCT_IDS));
        querySubscriptionDetails(new LayoutCallbacks() {
            @Override
            public void onSubscriptionsReceived(ArrayList subscriptions) {
                List<app.location.BillingProductInfo> products = new ArrayList<>();
                for (Object details : subscriptions) {
                    products.add(new app.location.BillingProductInfo((c3.j_2) details));
                }
                // Posted to the main looper, so the callback runs there whichever thread delivered
                // the result.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.accept(products));
            }

            @Override
            public void onSubscriptionsFailed() {
                // On failure the callback is never called; only an error is logged.
                AppLog.error(TAG, "legacy products unavailable");
            }
        }, new ArrayList(), oneTimes);
    }

    /** Consumes the purchase's product, then tells the callback. */
    public void consume(Purchase purchase, SubscriptionResultCallback callback) {
        // Only the first entry of b() is consumed, and the callback hears true as soon as the
        // async consume is started, not when it finishes.
        consumeSku(purchase.b().get(0));
        callback.onResult(true);
    }

    /**
     * With the trial offered after onboarding, the free-trial screen is skipped: the subscription
     * screen offers the trial instead.
     */
    public static boolean shouldSkipFreeTrial() {
        return isFreeTrialAfterOnboardingEnabled();
    }
}
