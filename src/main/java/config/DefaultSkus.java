package config;

import com.melvovio.subscription.library.DefaultSku;

/**
 * The subscriptions the upsell screens offer and what those screens show, shared by the
 * subscription screens. The products are the standard_* ones the billing code checks.
 */
public final class DefaultSkus {
    public static final DefaultSku monthlySku = new DefaultSku("standard_monthly", "subs", "monthly", null);
    public static final DefaultSku quarterlySku = new DefaultSku("standard_quarterly", "subs", "quarterly", null);
    public static final DefaultSku yearlySku = new DefaultSku("standard_annually", "subs", "annually", null);
    public static final DefaultSku v2YearlySku = new DefaultSku("v2_annual", "subs", "annually", null);
    /** The choices of the upsell screens: left, centre, right and bottom. */
    public static final DefaultSku[] DEFAULT_SKUS = {monthlySku, quarterlySku, yearlySku, v2YearlySku};
    public static final DefaultSku standardTrialSku = new DefaultSku("standard_annually", "subs", "annually", "freetrial");
    public static final DefaultSku variantTrialSku = new DefaultSku("v2_free_trial", "subs", "annually", "freetrial");
    public static final DefaultSku fallbackTrialSku = yearlySku;
    public static boolean useVariantSku;
    public static boolean useFallbackSku;

    /** The plan the subscription screen buys (yearly or monthly) and whether it offers the trial. */
    public static boolean yearly = true;
    public static boolean isYearly = true;
    public static boolean offerFreeTrial;

    /** Which upsell the session has shown already. */
    public static boolean offerShown;
    public static boolean trialShown;
    public static boolean upsellShown;
    public static boolean promoShown;
    public static boolean showIntroPage;

    /** The features the subscription gives, listed on the upsell screens. */
    public static boolean showPrioritySupport = true;
    public static boolean showAutomagicMaps = true;
    public static boolean showOfficialMaps = true;
    public static boolean hasPrioritySupport = true;
    public static boolean hasAutomagicMaps = true;
    public static boolean hasOfficialMaps = true;
    public static boolean prioritySupportEnabled = true;
    public static boolean automagicMapsEnabled = true;
    public static boolean officialMapsEnabled = true;

    /** The subscription's name as the screens show it (HomeActivity sets it from R.string.premium). */
    public static String subscriptionTypeName;

    private DefaultSkus() {
    }
}
