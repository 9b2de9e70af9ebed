/*
 * Decides whether a subscription upsell should be shown, shows it, and keeps per-user history in
 * the "subprefs" shared preferences. shouldShowFreeTrialUpsell first refreshes the stored
 * subscription state through saveUserSubscriptionState. It then applies remote-config gates in a
 * fixed order, and on a yes it records why in BillingHandler's cachedSku and savedState. The
 * remote-trigger methods build a Bundle of flags and insets and show a dialog only when the
 * activity is at least RESUMED. The onboarding path stores the chosen plan in DefaultSkus and
 * BillingHandler, then hands off to an asynchronous billing query whose result goes to an
 * UpsellOffers object.
 */
package com.melvovio.subscription.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.station.OnBoardingClickListener;

import app.analytics.Analytics;
import config.DefaultSkus;
import app.station.HomeDeferredAction;
import config.RemoteConfig;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

public final class SubscriptionFlowManager {

    /**
     * Shared singleton; created by getInstance on its first call and reused on every later call.
     */
    public static SubscriptionFlowManager instance;
    /**
     * dismissSubscriptionScreen casts this to HomeActivity, so any value set here must be a
     * HomeActivity or dismissal throws ClassCastException.
     */
    public SubscriptionMarker subscriptionListener;

    public static SubscriptionFlowManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionFlowManager();
        }
        return instance;
    }

    /**
     * Reads the stored count, defaulting to 0 when absent, and writes count + 1; for example a
     * stored 4 becomes 5. Unlike saveUserHasHadFreeTrial, a null context throws here.
     */
    public static void incrementSubscriptionViewCount(Context context) {
        AppLog.debug("c1", "saveSubscriptionViewsCount");
        long countNow = 0;

        final String SUB_PREFS_FILENAME = "subprefs";
        SharedPreferences preferences = context.getSharedPreferences(SUB_PREFS_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        countNow = preferences.getLong("subscription_screen_view_count", countNow);
        editor.putLong("subscription_screen_view_count", (countNow+1));
        editor.apply();
    }

    /**
     * A null context is ignored and nothing is written.
     */
    public static void saveUserHasHadFreeTrial(Context context) {
        AppLog.debug("c1", "saveUserHasHadFreeTrial");
        if (context != null) {
            final String SUB_PREFS_FILENAME = "subprefs";
            SharedPreferences preferences = context.getSharedPreferences(SUB_PREFS_FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("known_free_trial", true);
            editor.apply();
        }
    }

    /**
     * Stamps the current wall-clock millis; shouldShowFreeTrialUpsell measures days since the last
     * view from this value.
     */
    public static void saveLastViewTime(Context context) {
        AppLog.debug("c1", "saveUserSeenSubscriptionPages");
        final String SUB_PREFS_FILENAME = "subprefs";
        SharedPreferences preferences = context.getSharedPreferences(SUB_PREFS_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_view", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Both branches touch BillingHandler state, so purchases must already be loaded for the result
     * to reflect the real subscription.
     */
    public static void saveUserSubscriptionState(Context context) {
        if (BillingHandler.getInstance().hasPurchases()) {
            //user currently subscribed
            AppLog.debug("c1", "saveUserSubscriptionState user subscribed");
            if (BillingHandler.getInstance().hasFeature("v2_free_trial")) {
                saveUserHasHadFreeTrial(context);
            }

            AppLog.debug("c1", "saveUserCurrentlyKnownSubscriberDate");
            final String SUB_PREFS_FILENAME = "subprefs";
            SharedPreferences preferences = context.getSharedPreferences(SUB_PREFS_FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // known_active_sub_date is refreshed on every call while subscribed, so it holds the
            // last time a subscription was observed, not when it began.
            editor.putLong("known_active_sub_date", System.currentTimeMillis());
            editor.putBoolean("has_subscribed_before", true);
            // Clearing the lapsed flag lets a later lapse be detected and reported again.
            editor.putBoolean("has_subscriber_lapsed", false);
            editor.apply();

        } else {
            AppLog.debug("c1", "saveUserSubscriptionState user not subscribed");
            //user not subscribed. If they have subscribed before and haven't been marked as a lapsed subscriber yet,
            //record the lapse and report it
            final String SUB_PREFS_FILENAME = "subprefs";
            SharedPreferences readPreferences = context.getSharedPreferences(SUB_PREFS_FILENAME, Context.MODE_PRIVATE);
            boolean hasSubscribedBefore = readPreferences.getBoolean("has_subscribed_before", false);
            boolean hasSubscriberLapsed = readPreferences.getBoolean("has_subscriber_lapsed", false);
            // The lapsed flag makes the analytics event fire once per lapse; it is cleared only
            // when purchases are seen again in the branch above.
            if (hasSubscribedBefore && !hasSubscriberLapsed) {
                AppLog.debug("c1", "saveUserLapsedState");
                SharedPreferences writePreferences = context.getSharedPreferences("subprefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = writePreferences.edit();
                editor.putBoolean("has_subscriber_lapsed", true);
                editor.apply();
                Analytics.logEvent("Sub_User_Status_Changed");
            }
        }
    }

    /**
     * Check order matters: the subscribed and enabled gates come first, then the recent-subscriber
     * cooldown, then the session trigger, and the timed trigger comes last. A yes also sets
     * BillingHandler.cachedSku and savedState as a side effect.
     */
    public static boolean shouldShowFreeTrialUpsell(Context context) {
        AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell");
        if (context == null) {
            AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell context null, so no");
            return false;
        }

        //update the users status
        saveUserSubscriptionState(context);

        //if the user is subscribed, they should never see the upsell screen
        if (BillingHandler.getInstance().hasPurchases()) {
            AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell user subscribed, so no");
            return false;
        }

        //if this upsell is not enabled, we should not show it
        if (!RemoteConfig.getInstance().getBoolean("subscription_upsell_enabled")) {
            AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell not enabled, so no");
            return false;
        }

        final String SUB_PREFS_FILENAME = "subprefs";
        SharedPreferences readPreferences = context.getSharedPreferences(SUB_PREFS_FILENAME, Context.MODE_PRIVATE);

        long lastViewTime = readPreferences.getLong("last_view",0);
        // With no stored view time, the first check counts as a view made now, so the timed upsell
        // waits a full period from that moment.
        if (lastViewTime == 0) {
            lastViewTime = System.currentTimeMillis();
            saveLastViewTime(context);
        }

        long daysLimit = RemoteConfig.getInstance().getLong("subscription_upsell_frequency_days");
        AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell remote value [" + daysLimit + "]");
        long lastSeenSubscribedTime = readPreferences.getLong("known_active_sub_date",0);
        long millisSinceSubscribed = System.currentTimeMillis() - lastSeenSubscribedTime;
        // DAYS.convert truncates, so 47 hours counts as 1 day.
        long daysSinceSubscribed = TimeUnit.DAYS.convert(millisSinceSubscribed, TimeUnit.MILLISECONDS);
        // For example, with a limit of 7 days and a last-seen subscription 3 days ago, the answer
        // is no; a stored 0 means the user has never been seen subscribed and skips this gate.
        if (lastSeenSubscribedTime != 0 && daysSinceSubscribed < daysLimit) {
            AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell user was subbed [" + daysSinceSubscribed + "] days ago, so no");
            return false;
        }

        // The source must be an OnBoardingClickListener, or this cast throws ClassCastException.
        long sessionCount = AppUtils.getSessionCount(((OnBoardingClickListener) StateHolder.instance.source).activity);
        long sessionLimit = RemoteConfig.getInstance().getLong("subscription_upsell_initial_sessions");
        AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell remote sessions value [" + sessionLimit + "]");
        // The session trigger fires only on an exact match. With a limit of 3 it fires on the
        // third session only, and a limit of 0 turns it off. It comes before the daysLimit check,
        // so it still works when the timed upsell is disabled.
        if (sessionLimit != 0 && sessionCount == sessionLimit) {
            AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell user has had [" + sessionCount + "] sessions, so yes");
            BillingHandler.getInstance().cachedSku = "Session_Upsell_Free";
            Bundle reason = new Bundle();
            reason.putLong("sessions", sessionLimit);
            BillingHandler.getInstance().savedState = reason;
            return true;
        }

        // A frequency of zero or less turns the timed upsell off.
        if (daysLimit <= 0) {
            AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell time limit zero or less, so no");
            return false;
        }

        long millisSinceSeen = System.currentTimeMillis() - lastViewTime;
        long daysSinceSeen = TimeUnit.DAYS.convert(millisSinceSeen, TimeUnit.MILLISECONDS);
        // The comparison is strict: with a limit of 7, eight full days must pass since last_view.
        if (daysSinceSeen > daysLimit) {
            AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell user last seen [" + daysSinceSeen + "] days ago, so yes");
            BillingHandler.getInstance().cachedSku = "Timed_Upsell_Free";
            Bundle reason = new Bundle();
            reason.putLong("time", daysLimit);
            BillingHandler.getInstance().savedState = reason;
            return true;
        } else {
            AppLog.debug("c1", "shouldUserSeeFreeTrialUpsell user last seen [" + daysSinceSeen + "] days ago, so no");
            return false;
        }
    }

    public static void showUpsellFromRemoteTrigger(FragmentActivity activity) {
        AppLog.debug("c1", "showSubscriptionUpsellFromRemoteTrigger from remote trigger");

        // The view count is incremented before the lifecycle check, so it grows even when the
        // dialog is not shown.
        incrementSubscriptionViewCount(activity);

        Bundle extras = new Bundle();
        extras.putBoolean("fromOnboarding", false);
        //use this so the sub flow can tell it came from a remote trigger
        extras.putBoolean("fromRemoteUpsell", true);
        extras.putInt("statusBarHeight", 0);
        extras.putInt("navigationBarHeight", 0);
        DialogFragment dialogFragment = SubscriptionDialog.newInstance(extras);

        // Showing a DialogFragment on an activity that is not resumed can fail once state is
        // saved, so the dialog is dropped instead.
        boolean resumed = activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        if (resumed) {
            dialogFragment.show(activity.getSupportFragmentManager(), "x");
        }
    }

    /**
     * Unlike the other two triggers, this one does not increment the view count, and it tolerates
     * a null activity.
     */
    public static void showUpsellFromRemoteTriggerWithInsets(FragmentActivity activity, int statusBarHeight, int navigationBarHeight) {
        AppLog.debug("c1", "showSubscriptionUpsellFromRemoteTrigger from remote trigger");

        Bundle extras = new Bundle();
        extras.putBoolean("fromOnboarding", false);
        //use this so the sub flow can tell it came from a remote trigger
        extras.putBoolean("fromRemoteUpsell", true);
        extras.putInt("statusBarHeight", statusBarHeight);
        extras.putInt("navigationBarHeight", navigationBarHeight);
        DialogFragment dialogFragment = SubscriptionDialog.newInstance(extras);

        if (activity != null) {
            boolean resumed = activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
            if (resumed) {
                dialogFragment.show(activity.getSupportFragmentManager(), "x");
            }
        }
    }


    /** ALTERNATE UPSELL SCREEN FROM REMOTE TRIGGER **/
    public static void showAltUpsellFromRemoteTrigger(FragmentActivity activity, int statusBarHeight, int navigationBarHeight) {
        // Same flow as showUpsellFromRemoteTrigger, but it uses PrimaryChoicesFragment and the
        // fragment tag "v".
        AppLog.debug("c1", "showSubscriptionUpsellFromRemoteTrigger from remote trigger");

        incrementSubscriptionViewCount(activity);

        Bundle extras = new Bundle();
        extras.putBoolean("fromOnboarding", false);
        //use this so the sub flow can tell it came from a remote trigger
        extras.putBoolean("fromRemoteUpsell", true);
        extras.putInt("statusBarHeight", statusBarHeight);
        extras.putInt("navigationBarHeight", navigationBarHeight);
        DialogFragment dialogFragment = PrimaryChoicesFragment.create(extras);

        boolean resumed = activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        if (resumed) {
            dialogFragment.show(activity.getSupportFragmentManager(), "v");
        }
    }

    /** SUBSCRIPTION SCREEN DISMISSALS **/
    public final void dismissSubscriptionScreen() {
        // Copies the field into a local before the null check, so the value checked is the one
        // used.
        SubscriptionMarker listener = this.subscriptionListener;
        if (listener != null) {
            // Throws ClassCastException if the listener is not a HomeActivity.
            HomeActivity activity = (HomeActivity) listener;
            AppUtils.logDebug("HomeActivity", "onSubscriptionScreenDismissed");
            // Posts a HomeDeferredAction to the UI thread; -1 below is
            // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
            activity.runOnUiThread(new HomeDeferredAction(activity, 3));
            // unlock the screen orientation again
            activity.setRequestedOrientation(-1);
        }
    }

    /**
     * Stores the chosen plan globally before querying billing, because the callbacks read
     * DefaultSkus and BillingHandler rather than arguments.
     */
    public final void showUpsellFromOnboarding(final HomeActivity activity, boolean yearly, boolean offerFreeTrial, String skuToRedirectTo) {
        final Bundle extras = new Bundle();
        //show in onBoarding with no inset offset
        AppLog.debug("c1", "showSubscriptionUpsellFromOnboarding heights[0][0]");
        extras.putInt("statusBarHeight", 0);
        extras.putInt("navigationBarHeight", 0);
        //use this so the sub flow can tell what sub to present
        extras.putBoolean("presentOffer", true);
        extras.putBoolean("isYearly", yearly);
        extras.putBoolean("offerFreeTrial", offerFreeTrial);
        BillingHandler.getInstance().cachedSku = skuToRedirectTo;
        // Clearing savedState drops any reason left by shouldShowFreeTrialUpsell, so this upsell
        // is not reported as session- or time-triggered.
        BillingHandler.getInstance().savedState = null;
        DefaultSkus.yearly = yearly;
        DefaultSkus.offerFreeTrial = offerFreeTrial;

        // The free-trial path asks billing for the trial offer; otherwise only the single selected
        // product's details are queried.
        if (offerFreeTrial) {
            BillingHandler.getInstance().queryFreeTrialOffer(new UpsellOffers(this, extras, activity));
        } else {
            UpsellOffers upsellOffers = new UpsellOffers(this, extras, activity);
            // query the details of the selected subscription product
            ArrayList<String> productIds = new ArrayList<>();
            // DefaultSkus.yearly was just set from the yearly argument, so this picks the yearly
            // or monthly SKU to match it.
            productIds.add((DefaultSkus.yearly ? DefaultSkus.yearlySku : DefaultSkus.monthlySku).productId);
            BillingHandler.getInstance().querySubscriptionDetails(new BillingCallbackAdapter(upsellOffers, 0), productIds, new ArrayList<>());
        }
    }

}
