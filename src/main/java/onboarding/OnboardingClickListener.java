/*
 * Handles clicks on the onboarding privacy screen; step, fixed at construction, selects the
 * action. Step 0 finishes onboarding, step 1 queries free-trial eligibility, and step 2 finishes
 * at once for a past subscriber or otherwise defers an eligibility query through RemoteConfig. Any
 * other value opens the OnBoard subscription flow.
 */
package onboarding;

import android.content.Context;
import android.view.View;

import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import config.RemoteConfig;
import app.transit.AdPolicy;

public final class OnboardingClickListener implements View.OnClickListener {
    public final OnboardingPrivacyFragment fragment;

    public final int step;

    public OnboardingClickListener(OnboardingPrivacyFragment onboardingPrivacyFragment, int step) {
        this.step = step;
        this.fragment = onboardingPrivacyFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentStep = this.step;
        OnboardingPrivacyFragment onboardingPrivacyFragment = this.fragment;
        switch (currentStep) {
            case 0: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                onboardingPrivacyFragment.finishOnboarding();
                return;
            }
            case 1: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                // The answer arrives in FreeTrialCallback step 1, which chooses between the
                // subscription flow and finishing onboarding.
                BillingHandler.getInstance().queryFreeTrialOffer(new FreeTrialCallback(onboardingPrivacyFragment, 1));
                return;
            }
            case 2: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                AdPolicy.getInstance();
                Context activity = onboardingPrivacyFragment.getActivity();
                // Mode 0 is MODE_PRIVATE, and a missing has_been_sub key reads as false, so a
                // first-time user takes the RemoteConfig path.
                if (activity.getSharedPreferences(activity.getString(R.string.onboarding_prefs_path), 0)
                        .getBoolean("has_been_sub", false)) {
                    onboardingPrivacyFragment.finishOnboarding();
                    return;
                } else {
                    // OnboardingStepRunnable step 2 falls into its default branch, which queries
                    // eligibility with FreeTrialCallback step 3.
                    RemoteConfig.getInstance().execute(new OnboardingStepRunnable(onboardingPrivacyFragment, 2));
                    return;
                }
            }
            default: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                onboardingPrivacyFragment.showSubscriptionFlow("OnBoard");
                return;
            }
        }
    }
}
