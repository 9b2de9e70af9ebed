package app.util2;

/**
 * The shared holder SubwayApplication creates at start and hands to AdsAnalytics.
 */
public final class ContextManager {
    public static ContextManager instance;
}
