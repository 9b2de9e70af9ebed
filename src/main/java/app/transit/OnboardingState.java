package app.transit;

/**
 * What the onboarding preferences said at start-up (seen as a subscriber, seen with the GDPR v3
 * screens) and whether a former subscription has lapsed.
 */
public final class OnboardingState {
    public static boolean seenAsSubscriber;
    public static boolean seenWithGdprV3;
    public static boolean subscriptionLapsed;

    private OnboardingState() {
    }
}
