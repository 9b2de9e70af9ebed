package campaign;

/**
 * Start-up campaign state: set once HomeActivity has asked for the start-up interstitial campaign.
 */
public final class CollectionsUtil {
    public static boolean campaignRequested;
}
