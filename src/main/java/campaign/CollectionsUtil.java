package campaign;

/**
 * Flags of the session's start-up flow: an interstitial campaign was asked for, a blocking screen
 * (onboarding or upsell) was shown.
 */
public final class CollectionsUtil {
    public static boolean campaignRequested;
    public static boolean blockingScreenShown;

    private CollectionsUtil() {
    }
}
