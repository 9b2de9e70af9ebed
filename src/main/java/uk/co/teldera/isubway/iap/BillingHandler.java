/*
 * Keeps one shared handler that sits between the app and a BillingManager: initialise creates the
 * manager with this handler's BillingUpdatesReceiver, and that receiver stores the purchases it
 * gets and passes each billing event on to every registered PurchaseListener. Callers read state
 * through getInitialisationState, isPurchased and hasPurchases, query subscription prices with
 * querySubscriptions, and start checkout with makePurchase. The manager field is null until
 * initialise runs, so querying does nothing and purchase checks need initialise to have run first.
 * The stored purchases list and the initialisation state are written by the receiver's callbacks
 * and read by the other methods.
 */
package uk.co.teldera.isubway.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.billing.BillingManager;

import logging.Logger;

import formatting.SkuFormatter;

import billing.SkuDetailsQueryListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingHandler {
    public static final String tag = BillingHandler.class.getSimpleName();

    /**
     * Consulted only by getSkuCategory: a non-subscription item whose id matches one of these is
     * reported as "legacy" rather than "lifetime".
     */
    public static final String[] legacySkus = {
            "remove_ads",
            "first_last",
            "tube_exits",
            "lifetime_saver",
            "discount_lifetime_saver"
    };

    /**
     * getSubscriptionSkus returns a new list built from this array, so a caller can change that
     * list before passing it to querySubscriptions without touching the array.
     */
    public static final String[] subscriptionSkus = {
            "lifetime_subscription",
            "v2_annual",
            "v2_monthly"
    };

    /**
     * Created lazily by getInstance; initialise uses the same object, so listeners added before
     * initialise are kept.
     */
    public static BillingHandler instance;
    public BillingManager billingManager;
    /**
     * Wrapped in a synchronized list, and add, remove and most of the receiver's dispatch loops
     * also lock on it, so a listener cannot be added or removed in the middle of those loops.
     */
    public final List<PurchaseListener> listeners;
    public final BillingManager.BillingUpdatesListener billingUpdatesListener;

    public enum InitialisationState {
        STATE_NONE,
        STATE_REQUESTED,
        STATE_READY
    }

    /**
     * Moves from NONE to REQUESTED in initialise, then to READY when the receiver gets its first
     * purchases callback.
     */
    public InitialisationState initialisationState = InitialisationState.STATE_NONE;

    /**
     * Starts empty, so hasPurchases is false until a purchases callback arrives; the callbacks
     * replace the whole list rather than adding to it.
     */
    public List<Purchase> purchases = new ArrayList<>();

    public BillingHandler() {
        this.listeners = Collections.synchronizedList(new ArrayList<>());
        this.billingUpdatesListener = new BillingUpdatesReceiver();
    }

    public static BillingHandler getInstance() {
        if(instance == null) {
            instance = new BillingHandler();
        }

        return instance;
    }

    public void addListener(PurchaseListener listener) {
        synchronized (listeners) {
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public ArrayList<String> getSubscriptionSkus() {
        return new ArrayList<>(Arrays.asList(subscriptionSkus));
    }

    public static boolean isSubscription(SkuDetails sku) {
        return BillingClient.SkuType.SUBS.equals(sku.getType());
    }

    /**
     * Subscriptions are grouped by billing period plus an optional trial suffix, e.g. a "P1Y" item
     * with a trial period passes ("12M", "_FT") to SkuFormatter; any other period string gives
     * "unknown".
     */
    public String getSkuCategory(SkuDetails sku) {
        if (isSubscription(sku)) {
            String subscriptionPeriod = sku.getSubscriptionPeriod();
            // The trial suffix is added only when the trial period is non-null and non-empty; an
            // empty string counts as no trial.
            String freeTrial = sku.getFreeTrialPeriod() != null && sku.getFreeTrialPeriod().length() > 0 ? "_FT" : "";
            if ("P1W".equals(subscriptionPeriod)) {
                return SkuFormatter.format("1W", freeTrial);
            } else if ("P1M".equals(subscriptionPeriod)) {
                return SkuFormatter.format("1M", freeTrial);
            } else if ("P3M".equals(subscriptionPeriod)) {
                return SkuFormatter.format("3M", freeTrial);
            } else if ("P6M".equals(subscriptionPeriod)) {
                return SkuFormatter.format("6M", freeTrial);
            } else if ("P1Y".equals(subscriptionPeriod)) {
                return SkuFormatter.format("12M", freeTrial);
            } else {
                return "unknown";
            }
        } else {
            // For one-off items, e.g. "remove_ads" gives "legacy", while any id not in legacySkus,
            // even "lifetime_subscription", gives "lifetime".
            for (String legacySku : legacySkus) {
                if (legacySku.equals(sku.getSku())) {
                    return "legacy";
                }
            }
            return "lifetime";
        }
    }

    /**
     * Reports NONE whenever no manager exists, overwriting any stored state so the result matches
     * the missing manager.
     */
    public InitialisationState getInitialisationState() {
        if(billingManager == null) {
            initialisationState = InitialisationState.STATE_NONE;
        }
        return initialisationState;
    }

    /**
     * With no manager the call returns without doing anything, so the callback gets neither
     * onSubscriptionsLoaded nor onError; otherwise SkuDetailsQueryListener receives the results
     * along with the callback and a weak reference to it.
     */
    public void querySubscriptions(final SubscriptionsCallback callback, ArrayList<String> subscriptionIds) {
        Logger.log(tag, "getListOfAvailableSubscriptions");
        WeakReference<SubscriptionsCallback> callbackReference = new WeakReference<>(callback);
        BillingManager manager = this.billingManager;
        if (manager != null) {
            manager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, subscriptionIds,
                    new SkuDetailsQueryListener(this, subscriptionIds, callback, callbackReference));
        }
    }

    /**
     * Asks the manager first, then searches the stored purchases for any purchase whose sku list
     * contains the id; a null id skips the search and gives false. The manager is used without a
     * check, so initialise must have run first.
     */
    public boolean isPurchased(String sku) {
        if(billingManager.isFeaturePurchased(sku)) {
            return true;
        }

        boolean found = false;
        if(sku != null && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(sku)) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    public boolean hasPurchases() {
        return purchases.size() > 0;
    }

    public void openSubscriptionManagement(Context context) {
        Logger.log(tag, "openSubManageScreen");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
        context.startActivity(intent);
    }

    /**
     * Must run before querySubscriptions, isPurchased or makePurchase, because it is the only
     * place the manager is created; calling it again replaces the manager but keeps the listeners
     * and purchases. Each call is timed by a manual Firebase Performance trace as well as by the
     * annotation.
     */
    @AddTrace(name = "billingHandlerInit")
    public static void initialise(Activity activity, String base64EncodedPublicKey) {
        Trace billingHandlerInitTrace = FirebasePerformance.startTrace("billingHandlerInit");
        BillingHandler handler = BillingHandler.getInstance();
        handler.billingManager = new BillingManager(activity, handler.billingUpdatesListener, base64EncodedPublicKey);
        handler.initialisationState = InitialisationState.STATE_REQUESTED;
        billingHandlerInitTrace.stop();
    }

    public interface BillingCallback {}

    public interface SubscriptionsCallback {
        void onSubscriptionsLoaded(List<SkuDetails> skus);
        void onError();
    }

    public void removeListener(PurchaseListener listener) {
        synchronized (listeners) {
            if(listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public interface PurchaseListener {
        void onSetupFinished(boolean success);
        void onPurchasesUpdated(List<Purchase> purchases);
        void onConsumed(boolean success);
        void onUserCancelled();
        void onPurchaseError(int responseCode);
    }

    /**
     * Each callback logs the event, updates shared state where needed, then calls the matching
     * PurchaseListener method on every registered listener.
     */
    public class BillingUpdatesReceiver implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished(boolean success) {
            Logger.log(tag, "onBillingClientSetupFinished available[" + success + "]");
            synchronized (listeners) {
                for (PurchaseListener listener : listeners) {
                    listener.onSetupFinished(success);
                }
            }
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            Logger.log(tag, "onPurchasesUpdated size[" + purchases.size() + "]");

            for(Purchase purchase : purchases) {
                Logger.log(tag, "onPurchasesUpdated [" + purchase.getSkus() + "] purchased");
            }

            // Replaces the stored list unconditionally, unlike onPurchasesQueried below, and marks
            // billing ready.
            BillingHandler.this.purchases = purchases;
            BillingHandler.this.initialisationState = InitialisationState.STATE_READY;
            synchronized (listeners) {
                for (PurchaseListener listener : listeners) {
                    listener.onPurchasesUpdated(purchases);
                }
            }
        }

        @Override
        public void onPurchasesQueried(List<Purchase> purchases) {
            Logger.log(tag, "onPurchasesQueried size[" + purchases.size() + "]");

            for(Purchase purchase : purchases) {
                Logger.log(tag, "onPurchasesQueried [" + purchase.getSkus() + "] purchased");
            }

            //Only replace the stored purchases when the new list is at least as large as the existing one
            if(BillingHandler.this.purchases == null || BillingHandler.this.purchases.size() <= purchases.size()) {
                BillingHandler.this.purchases = purchases;
            }

            // READY is set and listeners are told even when the stored list was kept, and they
            // receive the queried list: with 3 stored and 2 queried, purchases stays at 3 items
            // while listeners see 2.
            BillingHandler.this.initialisationState = InitialisationState.STATE_READY;
            synchronized (listeners) {
                for (PurchaseListener listener : listeners) {
                    listener.onPurchasesUpdated(purchases);
                }
            }
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Logger.log(tag, "Consumption finished. Purchase token: " + token + ", result: " + result);
            // Only the OK response code counts as success; every other code, error codes included,
            // gives onConsumed(false).
            if (result == BillingClient.BillingResponseCode.OK) {
                for(PurchaseListener listener: listeners) {
                    listener.onConsumed(true);
                }
            } else {
                for(PurchaseListener listener: listeners) {
                    listener.onConsumed(false);
                }
            }
        }

        @Override
        public void onUserCancelledPurchaseFlow() {
            Logger.log(tag, "onUserCancelledPurchaseFlow");
            synchronized (listeners) {
                for (PurchaseListener listener : listeners) {
                    listener.onUserCancelled();
                }
            }
        }

        @Override
        public void onPurchaseError(int responseCode) {
            Logger.log(tag, "onPurchaseError code[" + responseCode + "]");
            synchronized (listeners) {
                for (PurchaseListener listener : listeners) {
                    listener.onPurchaseError(responseCode);
                }
            }
        }
    }

    /**
     * Both branches call initiatePurchaseFlow on the shared handler's manager with the same
     * arguments; the iap flag changes only the logged message.
     */
    public void makePurchase(Activity activity, SkuDetails sku, boolean iap) {
        if (iap) {
            BillingHandler handler = BillingHandler.getInstance();
            Logger.log(tag, "makeIapPurchase sku[" + sku + "] ");
            handler.billingManager.initiatePurchaseFlow(activity, sku);
        } else {
            BillingHandler handler = BillingHandler.getInstance();
            Logger.log(tag, "makeSubPurchase sku[" + sku + "] ");
            handler.billingManager.initiatePurchaseFlow(activity, sku);
        }
    }
}
