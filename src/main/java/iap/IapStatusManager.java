package iap;

/**
 * The in-app purchase status holder, created on the first purchase update; the status itself is
 * written to AnalyticsUserProperties.
 */
public final class IapStatusManager {
    public static IapStatusManager instance;
}
