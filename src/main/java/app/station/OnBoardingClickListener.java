/*
 * Reacts to onboarding and upsell events for HomeActivity. The onboarding and upsell entry points
 * both suppress Firebase in-app messages and mark a blocking screen as shown, through static flags
 * on AdsManager, CollectionsUtil and AppUtils. onShowSubscriptionUpsell runs a decision over
 * billing state, remote config thresholds and counters in the subprefs and SubsFlowPreferences
 * stores, then posts a HomeDeferredAction to the main thread after 500 ms and resets the session
 * counter. The decision reads the session counter through StateHolder.instance.source, so this
 * listener must be installed there before an upsell is triggered.
 */
package app.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.analytics.Analytics;
import app.transit.AdPolicy;
import app.transit.AdsManager;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.melvovio.advertising.BlendedInterstitialManager;
import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.StateHolder;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import com.melvovio.subscription.library.SubscriptionUpsellManager;
import campaign.CollectionsUtil;
import config.DefaultSkus;
import config.RemoteConfig;
import app.marker.DeferredTask;

import java.util.concurrent.TimeUnit;

import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

/** OnBoardingClickListener implements FirebaseInAppMessagingClickListener that will listen for on boarding interface type actions */
public final class OnBoardingClickListener implements FirebaseInAppMessagingClickListener {

    /**
     * This listener must be the one held in StateHolder.instance.source.
     * onShowSubscriptionUpsell casts that field back to this class to reach the activity's
     * preferences.
     */
    public final HomeActivity activity;

    public OnBoardingClickListener(HomeActivity activity) { this.activity = activity; }

    /**
     * Puts the app into a blocking state for onboarding: in-app messages are suppressed and the
     * shared blocking flags set before AdPolicy is updated with this activity.
     */
    public void onShowOnBoarding() {

        AppUtils.log("HomeActivity", "OnBoardingInterface onShowOnBoarding");

        //Suppress in-app messages.
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(true);

        AdsManager.onDeepLinkOpened();
        CollectionsUtil.blockingScreenShown = true;
        AppUtils.blockingScreenShown = true;

        AdPolicy.update(this.activity, false);
    }

    /**
     * Shows the subscription upsell when triggered remotely
     * */
    public void onShowSubscriptionUpsell() {
        AppUtils.log("HomeActivity", "OnBoardingInterface onShowSubscriptionUpsell [" + DefaultSkus.upsellShown + "]");
        // upsellShown is set to true before the decision runs (HomeActivity clears it when it starts). The decision
        // therefore runs at most once per start of the home screen, even when it picks no screen.
        if (!DefaultSkus.upsellShown) {

            //Suppress in-app messages.
            FirebaseInAppMessaging.getInstance().setMessagesSuppressed(true);

            AdsManager.onDeepLinkOpened();
            CollectionsUtil.blockingScreenShown = true;
            AppUtils.blockingScreenShown = true;
            Analytics.startAnalytics(this.activity.getApplicationContext());
            AppUtils.log("HomeActivity", "showSubscriptionUpsellFromRemoteTrigger from remote");
            DefaultSkus.upsellShown = true;
            // type stays null on every path that picks no screen, and then nothing is posted or
            // reset below.
            SubscriptionUpsellManager.UpsellType type = null;
            this.activity.pendingRequest = null;
            AppUtils.onScreenResumed(this.activity);
            app.transit.AdsManager.triggerBlendedInterstitial(this.activity, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
            // A main-looper Handler makes the delayed actions run on the UI thread whatever thread
            // calls this method.
            Handler handler = new Handler(Looper.getMainLooper());
            SubscriptionFlowManager.getInstance();
            // When the layout's context is null the whole decision is skipped and no screen is
            // shown.
            Context context = this.activity.mainLayout.getContext();
            AppLog.debug("c1", "shouldUserSeeUpsell");
            SubscriptionUpsellManager.UpsellType freeTrialScreen = SubscriptionUpsellManager.UpsellType.FREE_TRIAL_SCREEN;
            SubscriptionUpsellManager.UpsellType subscriptionScreen = SubscriptionUpsellManager.UpsellType.SUBSCRIPTION_SCREEN;

            // Decide which upsell screen, if any, the user should see
            decision:
            {
                if (context == null) {
                    AppLog.debug("c1", "shouldUserSeeUpsell context null, so no");
                } else {
                    SubscriptionFlowManager.saveUserSubscriptionState(context);
                    // An active subscription ends the decision with type still null.
                    if (BillingHandler.getInstance().hasActiveSubscription()) {
                        AppLog.debug("c1", "shouldUserSeeUpsell user subscribed, so no");
                    } else if (!RemoteConfig.getInstance().getBoolean("subscription_upsell_enabled")) {
                        AppLog.debug("c1", "shouldUserSeeUpsell not enabled, so no");
                        type = null;
                    } else {
                        SharedPreferences subPrefs = context.getSharedPreferences("subprefs", 0);
                        long lastView = subPrefs.getLong("last_view", 0L);
                        // A zero last_view means no view time is recorded yet; now is used and
                        // persisted, so daysSinceLastView below comes out as 0 on this first pass.
                        if (lastView == 0L) {
                            lastView = System.currentTimeMillis();
                            SubscriptionFlowManager.saveLastViewTime(context);
                        }
                        long frequencyDays = RemoteConfig.getInstance().getLong("subscription_upsell_frequency_days");
                        AppLog.debug("c1", "shouldUserSeeUpsell remote value [" + frequencyDays + "]");
                        // A zero known_active_sub_date, meaning no subscription was ever seen,
                        // always passes the check below; otherwise enough whole days must have
                        // passed. Example: a sub seen 10 days ago with frequencyDays 14 fails, and
                        // 13.9 days truncates to 13.
                        long knownActiveSubDate = subPrefs.getLong("known_active_sub_date", 0L);
                        long sinceSub = System.currentTimeMillis() - knownActiveSubDate;
                        long daysSinceSub = TimeUnit.DAYS.convert(sinceSub, TimeUnit.MILLISECONDS);
                        if (knownActiveSubDate == 0L || daysSinceSub >= frequencyDays) {
                            boolean seenSinceFirstSession = subPrefs.getBoolean("has_seen_upsell_since_first_session", false);
                            // The session count is read through the listener held in StateHolder,
                            // not through context, so that field must hold this class.
                            Context listenerContext = ((OnBoardingClickListener) StateHolder.instance.source).activity;
                            long sessionCount = listenerContext.getSharedPreferences("SubsFlowPreferences", 0)
                                    .getLong("newFlowSessionCount", 0L);
                            long initialSessions = RemoteConfig.getInstance().getLong("subscription_upsell_initial_sessions");
                            AppLog.debug("c1", "shouldUserSeeUpsell remote sessions value [" + initialSessions + "]");
                            // The first-session path runs only when initialSessions is non-zero,
                            // the count equals it exactly and the first-session upsell was not yet
                            // seen. Example: initialSessions 3 with sessionCount 3 and the flag
                            // false takes the else branch; sessionCount 4 falls back to the
                            // frequency rules.
                            if (initialSessions == 0L || sessionCount != initialSessions || seenSinceFirstSession) {
                                BillingHandler.offerFreeTrial = false;
                                long shortTermMaxCount = RemoteConfig.getInstance().getLong("short_term_subscription_upsell_max_count");
                                long shortTermSessions = RemoteConfig.getInstance().getLong("short_term_subscription_upsell_frequency_sessions");
                                long longTermSessions = RemoteConfig.getInstance().getLong("long_term_subscription_upsell_frequency_sessions");
                                long shortTermDays = RemoteConfig.getInstance().getLong("short_term_subscription_upsell_frequency_days");
                                long longTermDays = RemoteConfig.getInstance().getLong("long_term_subscription_upsell_frequency_days");
                                long viewCount = subPrefs.getLong("subscription_screen_view_count", 0L);
                                long daysSinceLastView = TimeUnit.DAYS.convert(System.currentTimeMillis() - lastView, TimeUnit.MILLISECONDS);
                                // A non-positive frequency or short-term max count turns the
                                // frequency rules off entirely.
                                if (frequencyDays <= 0L) {
                                    AppLog.debug("c1", "shouldUserSeeUpsell time limit zero or less, so no");
                                    type = null;
                                } else if (shortTermMaxCount <= 0L) {
                                    AppLog.debug("c1", "shouldUserSeeUpsell days & sessions zero or less, so no again");
                                    type = null;
                                } else {
                                    // Fewer views than shortTermMaxCount uses the short-term
                                    // thresholds, otherwise the long-term ones. Example: max 3,
                                    // views 2, short-term sessions 5 and days 2; with 6 sessions
                                    // and 3 days since the last view the subscription screen is
                                    // chosen, while at 3 views the long-term limits apply.
                                    if (viewCount < shortTermMaxCount) {
                                        BillingHandler.offerFreeTrial = false;
                                        AppLog.debug("c1", "shouldUserSeeUpsell short term max count - [" + viewCount
                                                + "] number of views, so maybe short term");
                                        if (sessionCount >= shortTermSessions && daysSinceLastView >= shortTermDays) {
                                            AppLog.debug("c1", "shouldUserSeeUpsell sessions & days short term on or over limit, so yes");
                                            type = subscriptionScreen;
                                            break decision;
                                        }
                                    } else {
                                        AppLog.debug("c1", "shouldUserSeeUpsell short term max count - [" + viewCount
                                                + "] number of views, so maybe long term");
                                        if (sessionCount >= longTermSessions && daysSinceLastView >= longTermDays) {
                                            AppLog.debug("c1", "shouldUserSeeUpsell sessions & days long term on or over limit, so yes");
                                            type = subscriptionScreen;
                                            break decision;
                                        }
                                    }
                                    // Reached when the chosen pair of session and day limits is
                                    // not both met.
                                    AppLog.debug("c1", "shouldUserSeeUpsell user last seen [" + daysSinceLastView + "] days ago, so no");
                                    type = null;
                                }
                            } else {
                                // Hands BillingHandler a source label and the session threshold,
                                // then persists the seen flag so this first-session path is not
                                // taken again.
                                AppLog.debug("c1", "shouldUserSeeUpsell user has had [" + sessionCount + "] sessions, so yes");
                                BillingHandler.getInstance();
                                BillingHandler.upsellSource = "Session_Upsell_Free";
                                Bundle bundle = new Bundle();
                                bundle.putLong("sessions", initialSessions);
                                BillingHandler.getInstance();
                                BillingHandler.upsellParams = bundle;
                                AppLog.debug("c1", "saveUserSeenFirstUpsellSinceFirstSession");
                                SharedPreferences.Editor editor = context.getSharedPreferences("subprefs", 0).edit();
                                editor.putBoolean("has_seen_upsell_since_first_session", true);
                                editor.apply();
                                // If free trials are skipped the subscription screen is shown,
                                // flagged to offer a trial when none is known; otherwise a user
                                // with no known trial gets the free trial screen, and one with a
                                // trial gets the subscription screen.
                                if (BillingHandler.shouldSkipFreeTrial()) {
                                    if (!context.getSharedPreferences("subprefs", 0).getBoolean("known_free_trial", false)) {
                                        BillingHandler.offerFreeTrial = true;
                                    }
                                    type = subscriptionScreen;
                                } else if (!context.getSharedPreferences("subprefs", 0).getBoolean("known_free_trial", false)) {
                                    type = freeTrialScreen;
                                } else {
                                    type = subscriptionScreen;
                                }
                            }
                        } else {
                            AppLog.debug("c1", "shouldUserSeeUpsell user was subbed [" + daysSinceSub + "] days ago, so no");
                            type = null;
                        }
                    }
                }
            }

            // Enum constants are singletons, so comparing by reference is exact.
            if (type == subscriptionScreen) {
                AppUtils.log("HomeActivity", "Should show subscription upsell");
                // Showing either screen resets newFlowSessionCount to 0, so later session
                // thresholds are counted from this showing.
                handler.postDelayed(new HomeDeferredAction(this.activity, 7), 500L);
                SharedPreferences subsFlowPrefs = this.activity.getSharedPreferences("SubsFlowPreferences", 0);
                SharedPreferences.Editor editor = subsFlowPrefs.edit();
                editor.putLong("newFlowSessionCount", 0L);
                editor.apply();
            } else if (type == freeTrialScreen) {
                AppUtils.log("HomeActivity", "Should show free trial upsell");
                handler.postDelayed(new HomeDeferredAction(this.activity, 8), 500L);
                SharedPreferences subsFlowPrefs = this.activity.getSharedPreferences("SubsFlowPreferences", 0);
                SharedPreferences.Editor editor = subsFlowPrefs.edit();
                editor.putLong("newFlowSessionCount", 0L);
                editor.apply();
            }
        }
    }

    /** called when a non onboarding should be shown */
    public void onNotShowOnBoarding() {

        // Starts analytics on this thread, then runs DeferredTask with code 7 on the UI thread.
        AppUtils.log("HomeActivity", "OnBoardingInterface onNotShowOnBoarding state [" + activity.getLifecycle().getCurrentState() + "]");

        Analytics.startAnalytics(this.activity.getApplicationContext());

        HomeActivity activity  = this.activity;
        activity.runOnUiThread(new DeferredTask(this, 7));

    }

    /**
     * Saves the view time through SubscriptionFlowManager and sets the shared AdPolicy.upsellSeen
     * flag for this activity.
     */
    public void markUpsellSeen() {

        AdPolicy.getInstance();
        SubscriptionFlowManager.getInstance();
        SubscriptionFlowManager.saveLastViewTime(this.activity);
        AdPolicy.upsellSeen = true;

    }

    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {

         if (HomeActivity.inAppClicksDisabled) {
            return;
        }


    }

}
