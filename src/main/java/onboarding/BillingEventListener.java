/*
 * Relays billing callbacks to one of four screens, chosen by the mode number given at
 * construction: 0 is the onboarding privacy fragment, 1 the countdown clocks fragment, 2 the
 * departure boards fragment, and any other value the home activity. The target is held as a plain
 * Object and cast inside each callback, so the mode and the target's type must match or a
 * ClassCastException follows. For modes 0 to 2, only onPurchasesUpdated does anything; the other
 * callbacks return at once. For the home activity, a purchase update refreshes purchase state and
 * the drawer menu, then recomputes analytics user properties from BillingHandler and two
 * SharedPreferences files.
 */
package onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.melvovio.subscription.library.BillingCallbacks;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.SubscriptionFlowManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.analytics.Analytics;
import app.board.DepartureBoardAdapter;
import iap.IapStatusManager;
import app.marker.DeferredTask;
import app.station.CountdownClocksFragment;
import metrics.AnalyticsUserProperties;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.ui.DepartureBoardsFragment;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

public final class BillingEventListener implements BillingCallbacks {
    /**
     * Selects the branch every callback takes and stays fixed for the listener's lifetime.
     */
    public final int mode;
    /**
     * Screen the callbacks act on; its runtime type must be OnboardingPrivacyFragment,
     * CountdownClocksFragment, DepartureBoardsFragment or HomeActivity, matching mode.
     */
    public final Object target;

    public BillingEventListener(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override // com.melvovio.subscription.library.BillingCallbacks
    public final void onBillingDisconnected() {
        // Modes 0 to 2 ignore a disconnect, and only the home activity mode logs it.
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return;
            default:
                AppUtils.logInfo("HomeActivity", "onUserCancelled");
                return;
        }
    }

    @Override // com.melvovio.subscription.library.BillingCallbacks
    public final void onBillingReady() {
        // Readiness is only logged here and only for the home activity; the fragment modes act on
        // onPurchasesUpdated instead.
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return;
            default:
                AppUtils.logInfo("HomeActivity", "onBillingSetup");
                return;
        }
    }

    @Override // com.melvovio.subscription.library.BillingCallbacks
    public final void onSubscriptionChecked(boolean isSubscribed) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return;
            default:
                ((HomeActivity) this.target).runOnUiThread(new DeferredTask(this, 6));
                return;
        }
    }

    @Override // com.melvovio.subscription.library.BillingCallbacks
    public final void onPurchaseError(int responseCode) {
        // Purchase errors are only logged, for the home activity alone, and the response code is
        // not inspected.
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return;
            default:
                AppUtils.logInfo("HomeActivity", "onPurchaseError");
                return;
        }
    }

    @Override // com.melvovio.subscription.library.BillingCallbacks
    public final void onPurchasesUpdated(List list) {
        int currentMode = this.mode;
        boolean enabled = false;
        Object obj = this.target;
        switch (currentMode) {
            case 0: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                // The first purchase list means billing is usable, so the privacy fragment
                // proceeds and its timeout timer is cancelled so the timeout path does not run as
                // well.
                AppUtils.logInfo("h", "onPurchasesUpdated in Privacy fragment, we're ready");
                ((OnboardingPrivacyFragment) obj).onBillingReady();
                ((OnboardingPrivacyFragment) obj).timeoutTimer.cancel();
                // Unregisters this listener, so later purchase updates do not rerun the onboarding
                // step.
                BillingHandler.getInstance().removeListener(this);
                return;
            }
            case 1: {
                int defaultIndex = CountdownClocksFragment.DEFAULT_INDEX;
                ((CountdownClocksFragment) obj).requestArrivals();
                return;
            }
            case 2: {
                // With A for hasAdsOnlyYearlyPurchase and N for hasNonAdsOnlyPurchase, the test is
                // not ((A and not N) or not N), which reduces to N. For example, with only an
                // ads-only yearly purchase (A true, N false) the adapter is left alone, and with
                // any non-ads-only purchase the block runs and the expression below gives premium
                // true.
                if (!(BillingHandler.getInstance().hasAdsOnlyYearlyPurchase() && !BillingHandler.getInstance().hasNonAdsOnlyPurchase()
                        || !BillingHandler.getInstance().hasNonAdsOnlyPurchase())) {
                    // The adapter can be null before the board is built; in that case only the
                    // reload below happens.
                    DepartureBoardAdapter adapter = ((DepartureBoardsFragment) obj).departuresAdapter;
                    if (adapter != null) {
                        adapter.premium = (!BillingHandler.getInstance().hasAdsOnlyYearlyPurchase()
                                || BillingHandler.getInstance().hasNonAdsOnlyPurchase())
                                && BillingHandler.getInstance().hasNonAdsOnlyPurchase() ? true : enabled;
                    }
                }
                int defaultIndex = DepartureBoardsFragment.DEFAULT_INDEX;
                ((DepartureBoardsFragment) obj).requestDepartures();
                return;
            }
            default: {
                AppUtils.logInfo("HomeActivity", "onPurchasesUpdated");
                // This cast fails unless the target was a HomeActivity.
                HomeActivity homeActivity = (HomeActivity) obj;
                boolean foreground = HomeActivity.isInForeground;
                // Refreshes the activity's own purchase state first, then posts the same
                // DeferredTask as onSubscriptionChecked and rebuilds the drawer menu.
                homeActivity.updatePurchaseState();
                homeActivity.runOnUiThread(new DeferredTask(this, 6));
                homeActivity.drawer.refreshMenu();
                // Lazily creates the shared IapStatusManager instance if none exists yet.
                if (IapStatusManager.instance == null) {
                    IapStatusManager.instance = new IapStatusManager();
                }
                AppUtils.logInfo("t0.a", "setIapStatus");
                AnalyticsUserProperties userProperties = AnalyticsUserProperties.getInstance();
                boolean hasPurchases = BillingHandler.getInstance().hasPurchases();
                boolean purchasesActive = BillingHandler.getInstance().hasPurchases();
                // adsOnly is always cleared, and subscriber and premium both take the result of
                // hasPurchases.
                userProperties.adsOnly = false;
                userProperties.subscriber = hasPurchases;
                userProperties.premium = purchasesActive;
                Context applicationContext = homeActivity.getApplicationContext();
                int analyticsMode = Analytics.ANALYTICS_FLAGS;
                AppUtils.logInfo("a", "updateFirebaseUserProperties");
                // Every analytics property below needs a Context; without one, only the fields set
                // above change.
                if (applicationContext != null) {
                    boolean subscribed = BillingHandler.getInstance().hasPurchases();
                    SubscriptionFlowManager.getInstance();
                    // Mode 0 is Context.MODE_PRIVATE, and a missing has_subscribed_before key
                    // reads as false.
                    boolean subscribedBefore = applicationContext.getSharedPreferences("subprefs", 0)
                            .getBoolean("has_subscribed_before", false);
                    String status;
                    // Current purchases take precedence over history: a user with purchases is
                    // subscriber even if they subscribed before, a user without purchases but with
                    // the flag set is lapsed, and everyone else is non_subscriber.
                    if (subscribed) {
                        status = "subscriber";
                    } else if (subscribedBefore) {
                        status = "lapsed";
                    } else {
                        status = "non_subscriber";
                    }
                    AppUtils.logInfo("a", "updateFirebaseUserProperties sub status [" + status + "]");
                    Analytics.setUserProperty("mxd_subscriber_status", status);
                    if (BillingHandler.getInstance().hasPurchases()) {
                        // Walks the purchases in list order and, inside each, the strings from b()
                        // in order; the first string that matches a known id ends both loops, and
                        // unknown strings are skipped.
                        Iterator iterator = BillingHandler.getInstance().purchases.iterator();
                        String subscriptionType;
                        // Maps the first recognised product id to its subscription type.
                        search:
                        while (true) {
                            if (!iterator.hasNext()) {
                                subscriptionType = null;
                                break;
                            }
                            Purchase purchase = (Purchase) iterator.next();
                            // An empty list moves straight on to the next purchase.
                            if (purchase.b().size() > 0) {
                                for (String productId : (ArrayList<String>) purchase.b()) {
                                    if (productId != null) {
                                        if (productId.equals("standard_weekly")) {
                                            subscriptionType = "weekly";
                                            break search;
                                        }
                                        // Ids are grouped into negated checks: a string that fails
                                        // a group falls through to the next test, and a string
                                        // that matches a group breaks out with that group's type.
                                        // For example, ads_only_yearly misses the weekly, monthly
                                        // and quarterly tests and stops at the annual group,
                                        // giving yearly.
                                        if (!productId.equals("standard_monthly") && !productId.equals("v2_monthly")
                                                && !productId.equals("melvovio_monthly")
                                                && !productId.equals("v2_monthly_inc_offers")) {
                                            if (productId.equals("standard_quarterly")) {
                                                subscriptionType = "quarterly";
                                                break search;
                                            }
                                            if (!productId.equals("standard_annually") && !productId.equals("v2_annual")
                                                    && !productId.equals("v2_free_trial") && !productId.equals("melvovio_annual")
                                                    && !productId.equals("ads_only_yearly")
                                                    && !productId.equals("v2_annual_inc_offers")) {
                                                if (!productId.equals("lifetime_subscription")
                                                        && !productId.equals("lifetime_migrated")) {
                                                    // Single-feature ids such as remove_ads count as
                                                    // gifted; an id found in no group continues with the
                                                    // next string.
                                                    if (!productId.equals("remove_ads") && !productId.equals("first_last")
                                                            && !productId.equals("tube_exits")
                                                            && !productId.equals("lifetime_saver")
                                                            && !productId.equals("discount_lifetime_saver")) {
                                                        continue;
                                                    }
                                                    subscriptionType = "gifted";
                                                    break search;
                                                }
                                                subscriptionType = "lifetime";
                                                break search;
                                            }
                                            subscriptionType = "yearly";
                                            break search;
                                        }
                                        subscriptionType = "monthly";
                                        break search;
                                    }
                                }
                            }
                        }
                        AppUtils.logInfo("a", "updateFirebaseUserProperties sub type [" + subscriptionType + "]");
                        // When no string matched, the subscriber type property is not sent and
                        // keeps whatever value it had.
                        if (subscriptionType != null) {
                            Analytics.setUserProperty("mxd_subscriber_type", subscriptionType);
                        }
                    }
                    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("firebasecounters",
                            0);
                    // Zero means no install date was stored, so the days-since-install property is
                    // skipped.
                    long dateInstalled = sharedPreferences.getLong("dateInstalled", 0L);
                    if (dateInstalled > 0L) {
                        long sinceInstall = new Date().getTime() - dateInstalled;
                        // TimeUnit.convert truncates, so 36 hours since install is reported as 1
                        // day.
                        Analytics.setUserProperty("Days_Since_Install", "" + TimeUnit.DAYS.convert(sinceInstall, TimeUnit.MILLISECONDS));
                    }
                    // The session count is always sent and defaults to 0 when the key is absent.
                    Analytics.setUserProperty("Sessions_since_install", "" + sharedPreferences.getLong("numberOfSessions", 0L));
                    Analytics.setUserProperty("Number_Favourites_Saved",
                            "" + FavouriteManager.getFavouriteList(applicationContext).size());
                    long dateRegistered = sharedPreferences.getLong("dateRegistered", 0L);
                    // Registration properties are sent only once a registration date exists, and
                    // the registered session count is sent with them.
                    if (dateRegistered > 0L) {
                        long sinceRegistered = new Date().getTime() - dateRegistered;
                        Analytics.setUserProperty("Days_since_registered", "" + TimeUnit.DAYS.convert(sinceRegistered, TimeUnit.MILLISECONDS));
                        Analytics.setUserProperty("Sessions_registered",
                                "" + sharedPreferences.getLong("numberOfSessionsRegistered", 0L));
                    }
                    AppUtils.logInfo("a", "updateFirebaseUserProperties done");
                }
                return;
            }
        }
    }
}
