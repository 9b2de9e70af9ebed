/*
 * Turns the result of a subscription-details query into one yes/no answer and posts it to the main
 * thread. `kind` picks the behaviour. With 0 the answer is whether a welcome offer is allowed and
 * it goes to an `UpsellOffers` target. With any other value it is a free-trial eligibility check
 * and it goes to a `SubscriptionResultCallback` target. `target` is cast on every call, so its
 * runtime type must match `kind`.
 */
package com.melvovio.subscription.library;

import android.os.Handler;
import android.os.Looper;

import c3.h_2;
import c3.i_2;
import c3.j_2;
import app.callbacks.ActionDispatchTask;

import com.applovin.impl.nu;

import java.util.ArrayList;
import java.util.List;

public final class BillingCallbackAdapter implements LayoutCallbacks {
    public final Object target;
    public final int kind;
    public BillingCallbackAdapter(Object tool, int category) {
        kind = category;
        target = tool;
    }

    @Override
    public final void onSubscriptionsReceived(ArrayList subscriptions) {
        switch (kind) {
            default:
                boolean eligible = false;
                // An empty list skips the lookup, so `false` is still posted and the caller always
                // gets an answer.
                if (subscriptions.size() > 0) {
                    // Only the first product and its first subscription option are inspected.
                    j_2 subscriptionDetails = (j_2) subscriptions.get(0);
                    try {
                        i_2 subscriptionOption = subscriptionDetails.j.get(0);
                        // eligible when there is a free first phase followed by a paid one
                        List<h_2> pricingPhases = subscriptionOption.d.b;
                        // Example: two phases whose first has `b` equal to 0 gives true; a single
                        // phase gives false.
                        eligible = (pricingPhases.size() > 1) && pricingPhases.get(0).b == 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new Handler(Looper.getMainLooper()).post(new nu(4, (SubscriptionResultCallback) target, eligible));
                break;
            case 0:
                boolean welcomeOfferAllowed = false;
                if (subscriptions.size() > 0) {
                    j_2 subscriptionDetails = (j_2) subscriptions.get(0);
                    try {
                        i_2 subscriptionOption = subscriptionDetails.j.get(0);
                        List<h_2> pricingPhases = subscriptionOption.d.b;
                        // Unlike the default branch, this checks only the phase count and not the
                        // first phase's `b` value.
                        welcomeOfferAllowed = pricingPhases.size() > 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean finalWelcomeOfferAllowed = welcomeOfferAllowed;
                new Handler(Looper.getMainLooper()).post(new nu(5, (UpsellOffers) target, finalWelcomeOfferAllowed));
                break;
        }
    }

    @Override
    public final void onSubscriptionsFailed() {
        switch (kind) {
            default:
                // A failed query posts an `ActionDispatchTask` with code 19 for the default target
                // or 20 for the upsell target instead of a boolean.
                new Handler(Looper.getMainLooper()).post(new ActionDispatchTask((SubscriptionResultCallback) target, 19));
                break;
            case 0:
                new Handler(Looper.getMainLooper()).post(new ActionDispatchTask((UpsellOffers) target, 20));
                break;
        }
    }
}
