// Stand-in for the Ogury SDK's resource class (not served here): the app name the app reads through it, from the app's resources.
package io.presage;

public final class R {
    public static final class string {
        public static final int app_name = com.teldera.tube.Market.R.string.app_name;
    }
}
