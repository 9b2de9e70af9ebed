package app.station;

/**
 * Where the legacy one-time purchases are flagged on this device, by feature name (RemoveAds,
 * FirstLast, CarriageExit, BulkSaver, DiscountBulkSaver, LifetimeSub) to true/false.
 */
public final class PurchaseHandler {
    public static final String FEATURE_SHARED_PREF = "LegacyFeaturePreferences";

    /** The feature name a legacy product id unlocks; the id itself for any other product. */
    public static String featureFor(String sku) {
        switch (sku) {
            case "remove_ads": return "RemoveAds";
            case "first_last": return "FirstLast";
            case "tube_exits": return "CarriageExit";
            case "lifetime_saver": return "BulkSaver";
            case "discount_lifetime_saver": return "DiscountBulkSaver";
            case "lifetime_subscription": return "LifetimeSub";
            default: return sku;
        }
    }
}
