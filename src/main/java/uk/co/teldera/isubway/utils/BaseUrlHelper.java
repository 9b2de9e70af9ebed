package uk.co.teldera.isubway.utils;

import android.content.Context;

import com.teldera.tube.Market.R;

public final class BaseUrlHelper {
    /**
     * Shared static state: switching the environment changes the urls every caller builds
     * afterwards.
     */
    public static BaseUrlType environment = BaseUrlType.PRODUCTION;
    public static String urlSuffix = "";

    /**
     * Specifies which server environment the generated urls point to.
     */
    public enum BaseUrlType {
        STAGING,
        PRODUCTION
    }

    /**
     * Generates the base server url for the current environment.
     * @param context application context
     * @param overrideRId value for the `rid` argument
     * @param additionalParams optional string for any additional url parameters
     * @return Fully generated base url string for the current app environment.
     */
    public static String buildUrl(Context context,
                                  String overrideRId,
                                  String additionalParams) {
        String baseUrl = "";

        // String.replace swaps every "sps." in the resource, not only the host; if the text has
        // none, staging urls equal production ones.
        if (environment == BaseUrlType.STAGING) {
            // staging host is derived from the production one
            baseUrl = context.getString(R.string.sps_base).replace("sps.", "sps-stg.");

        } else {
            baseUrl = context.getString(R.string.sps_base);
        }

        baseUrl += "?cid=" + context.getString(R.string.proxy_cid);
        // Concatenation turns a null overrideRId into the literal text "null" in the query.
        baseUrl += "&rid=" + overrideRId;

        // append any additional params
        if (additionalParams != null && additionalParams.length() > 0) {
            baseUrl += "&" + additionalParams;
        }

        // The suffix is appended as-is after the last parameter, so it must start with its own "&"
        // to add further parameters.
        baseUrl += urlSuffix;
        return baseUrl;
    }

    /**
     * This variation of the Url build is configured specifically for the register call.
     * @param context application context
     * @return Fully generated base url string for the current app environment with the
     * registration string attached.
     */
    public static String buildRegisterUrl(Context context) {
        String suffix = urlSuffix;
        String url = buildUrl(context, "push_register", null);
        return url.substring(0, url.length() - suffix.length()) +
                context.getString(R.string.params_register) +
                suffix;
    }

    /**
     * Indicates if the production environment is being used.
     * @return True if the environment is set to production, false otherwise.
     */
    public static boolean isProduction() {
        return environment.equals(BaseUrlType.PRODUCTION);
    }

    /**
     * Changes the environment to production.
     */
    public static void useProduction() {
        environment = BaseUrlType.PRODUCTION;
    }

    /**
     * Changes the environment to staging.
     */
    public static void useStaging() {
        environment = BaseUrlType.STAGING;
    }
}
