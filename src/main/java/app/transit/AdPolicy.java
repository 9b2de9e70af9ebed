package app.transit;

import android.content.Context;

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

    private static final String PREFS = "OnboardingPreferences";
    private static final String ONBOARDING_COMPLETE = "onboardingComplete";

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
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ONBOARDING_COMPLETE, false);
    }

    public static void setOnboardingComplete(Context context, boolean purchased) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ONBOARDING_COMPLETE, true).apply();
    }
}
