package com.melvovio.subscription.library;

import android.os.Bundle;

/**
 * Base of the alternate upsell screens, shown under the tag "v". It runs as a SubscriptionDialog
 * whose controllers are SubscriptionViews.
 */
public abstract class PrimaryChoicesFragment extends SubscriptionDialog {

    /**
     * offerFreeTrial gives the free-trial dialog; any other arguments give the three-tier choice
     * screen.
     */
    public static SubscriptionDialog create(Bundle arguments) {
        if (arguments != null && arguments.getBoolean("offerFreeTrial")) {
            return SubscriptionDialog.newInstance(arguments);
        }
        PrimaryChoicesFragment fragment = new UpsellScreenFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
