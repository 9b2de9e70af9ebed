package app.transit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teldera.tube.Market.R;

import ads.consent.AdStateTracker;

/**
 * The app-wide advert and onboarding state: whether the user paid (mirrored from the billing
 * purchases), whether onboarding is done or showing, and whether an interstitial may show.
 */
public final class AdPolicy {
    public static AdPolicy instance;

    /** Set from BillingHandler.hasPurchases() on every purchase update; false until then. */
    public static boolean subscribed = false;
    public static boolean upsellSeen = false;
    public static boolean activityActive = false;
    public static boolean onboardingShowing = false;

    /** The onboarding preferences (string onboarding_prefs_path) the start-up decision reads. */
    private static final String ONBOARDING_COMPLETE = "seen_with_gdpr_v3";
    /** Started by name: the onboarding screens live with the home screen, outside this class. */
    private static final String ONBOARDING_ACTIVITY = "uk.co.teldera.isubway.onboarding.OnboardingActivity";

    public AdPolicy(int state) {
    }

    public static synchronized AdPolicy getInstance() {
        if (instance == null) {
            instance = new AdPolicy(0);
        }
        return instance;
    }

    public static boolean isPremium() {
        return subscribed;
    }

    /** No interstitial before onboarding is done, while it shows, or once ads are removed. */
    public static boolean isInterstitialAllowed(Context context) {
        return isOnboardingComplete(context) && !onboardingShowing
                && AdStateTracker.getInstance().shouldShowAds();
    }

    /** Consumer flows (such as the late-night one) wait until onboarding is done and gone. */
    public static boolean isConsumerFlowEnabled(Context context) {
        return isOnboardingComplete(context) && !onboardingShowing;
    }

    public static boolean isOnboardingComplete(Context context) {
        return prefs(context).getBoolean(ONBOARDING_COMPLETE, false);
    }

    /**
     * Later starts skip onboarding (seen_with_gdpr_v3). seen_as_sub records whether the user held
     * a purchase, so onboarding shows again once that subscription lapses; has_been_sub stays set.
     */
    public static void setOnboardingComplete(Context context, boolean purchased) {
        android.content.SharedPreferences.Editor editor = prefs(context).edit()
                .putBoolean(ONBOARDING_COMPLETE, true).putBoolean("seen_as_sub", purchased);
        if (purchased) {
            editor.putBoolean("has_been_sub", true);
        }
        editor.apply();
        onboardingShowing = false;
        refreshAds();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.onboarding_prefs_path), Context.MODE_PRIVATE);
    }

    /**
     * Onboarding is to be shown over the home screen: ads pause and OnboardingActivity starts. With
     * complete set, onboarding is recorded as done instead (as a subscriber when billing holds a
     * purchase).
     */
    public static void update(Activity activity, boolean complete) {
        if (complete) {
            setOnboardingComplete(activity, subscribed);
            return;
        }
        onboardingShowing = true;
        AdStateTracker.getInstance().adsPaused = true;
        activity.startActivity(new Intent().setClassName(activity, ONBOARDING_ACTIVITY));
    }

    /** The consent form waits while onboarding covers the home screen. */
    public static boolean isExempt() {
        return onboardingShowing;
    }

    /** Ads paused for onboarding may show again. */
    public static void refreshAds() {
        AdStateTracker.getInstance().adsPaused = false;
    }

    /**
     * Onboarding ended from its own screen: it is recorded as done. Back on the home screen, its
     * start-up decision then takes the no-onboarding path, which sets up consent and ads.
     */
    public static void loadAds(Activity activity, boolean purchased) {
        setOnboardingComplete(activity, purchased || subscribed);
    }

    /** A purchase update while onboarding is already showing starts no second one. */
    public static boolean shouldSkipOnboarding() {
        return onboardingShowing;
    }
}
