/*
 * Acts on a free-trial eligibility answer for the onboarding privacy fragment; step selects the
 * reaction. Step 1 is created by an onboarding click, and steps 2 and 3 are created by
 * OnboardingStepRunnable. Steps 1 and 3 either open a subscription flow or finish onboarding, and
 * they record that the user has had a free trial when the user is not eligible. Step 2 instead
 * rearranges the fragment's choice buttons and ends the loading state. As an Observer, it
 * reapplies the fragment's margins on any change.
 */
package onboarding;

import androidx.lifecycle.Observer;

import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import com.melvovio.subscription.library.SubscriptionResultCallback;

import uk.co.teldera.isubway.utils.AppUtils;

public final class FreeTrialCallback implements Observer, SubscriptionResultCallback {
    public final OnboardingPrivacyFragment fragment;

    /**
     * Value 1, value 2, or any other value (3 is used) selects the onResult branch; onChanged
     * ignores it.
     */
    public final int step;

    public FreeTrialCallback(OnboardingPrivacyFragment onboardingPrivacyFragment, int step) {
        this.step = step;
        this.fragment = onboardingPrivacyFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
        // The observed value is not read; any change simply reapplies the margins.
        this.fragment.applyMargins();
    }

    @Override // com.melvovio.subscription.library.SubscriptionResultCallback
    public final void onResult(boolean allowed) {
        int currentStep = this.step;
        OnboardingPrivacyFragment onboardingPrivacyFragment = this.fragment;
        switch (currentStep) {
            case 1: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                AppUtils.logInfo("h", "canUserHaveFreeTrail allowed [" + allowed + "]");
                if (allowed) {
                    // An eligible user gets the free-trial variant of the flow only while the
                    // free-trial-after-onboarding switch is on, and the plain OnBoard flow
                    // otherwise.
                    if (BillingHandler.isFreeTrialAfterOnboardingEnabled()) {
                        onboardingPrivacyFragment.showSubscriptionFlow("OnBoard_Free");
                        return;
                    } else {
                        onboardingPrivacyFragment.showSubscriptionFlow("OnBoard");
                        return;
                    }
                }
                // For an ineligible user, the result is saved through SubscriptionFlowManager
                // before moving on.
                SubscriptionFlowManager.getInstance().saveUserHasHadFreeTrial(onboardingPrivacyFragment.getContext());
                AppUtils.logInfo("h", "canUserHaveFreeTrail user is not eligible for a free trial, open app");
                // With the switch on, an ineligible user skips the flow and goes straight into the
                // app; with it off, both outcomes show the same OnBoard flow.
                if (BillingHandler.isFreeTrialAfterOnboardingEnabled()) {
                    onboardingPrivacyFragment.finishOnboarding();
                    return;
                } else {
                    onboardingPrivacyFragment.showSubscriptionFlow("OnBoard");
                    return;
                }
            }
            case 2: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                AppUtils.logInfo("h", "canUserHaveFreeTrail allowed [" + allowed + "]");
                if (allowed) {
                    // privacyAccepted mirrors eligibility here, and the layout choice below reads
                    // it.
                    onboardingPrivacyFragment.privacyAccepted = true;
                } else {
                    SubscriptionFlowManager.getInstance().saveUserHasHadFreeTrial(onboardingPrivacyFragment.getActivity());
                    onboardingPrivacyFragment.privacyAccepted = false;
                }
                // Visibility 0 is View.VISIBLE and 8 is View.GONE. With upsell enabled, a single
                // continue button replaces the existing-subscriber flow.
                if (BillingHandler.isSubscriptionUpsellEnabled()) {
                    onboardingPrivacyFragment.continueButton.setVisibility(0);
                    onboardingPrivacyFragment.existingSubsFlow.setVisibility(8);
                    BillingHandler.getInstance();
                    // An ineligible user under the free-trial switch sees only the
                    // existing-subscriber button, with the choice texts and the continue button
                    // hidden.
                    if (BillingHandler.isFreeTrialAfterOnboardingEnabled() && !onboardingPrivacyFragment.privacyAccepted) {
                        onboardingPrivacyFragment.choiceTitle.setVisibility(8);
                        onboardingPrivacyFragment.buyMessage.setVisibility(8);
                        onboardingPrivacyFragment.adsMessage.setVisibility(8);
                        onboardingPrivacyFragment.continueButton.setVisibility(8);
                        onboardingPrivacyFragment.existingSubscriberButton.setVisibility(0);
                    }
                } else {
                    // Without upsell, the full free-versus-VIP choice is shown.
                    onboardingPrivacyFragment.existingSubsFlow.setVisibility(0);
                    onboardingPrivacyFragment.continueButton.setVisibility(8);
                    onboardingPrivacyFragment.choiceTitle.setVisibility(0);
                    onboardingPrivacyFragment.buyMessage.setVisibility(0);
                    onboardingPrivacyFragment.adsMessage.setVisibility(0);
                    onboardingPrivacyFragment.freeButton.setVisibility(0);
                    onboardingPrivacyFragment.vipButton.setVisibility(0);
                }
                // Whichever branch ran, loading ends here: the progress bar is hidden and the
                // buttons area appears.
                onboardingPrivacyFragment.progressBar.setVisibility(8);
                onboardingPrivacyFragment.buttonsContent.setVisibility(0);
                return;
            }
            default: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                AppUtils.logInfo("h", "canUserHaveFreeTrail allowed [" + allowed + "]");
                // Unlike step 1, an eligible user always gets the free-trial flow and an
                // ineligible user always finishes onboarding, regardless of the feature switch.
                if (allowed) {
                    onboardingPrivacyFragment.showSubscriptionFlow("OnBoard_Free");
                    return;
                }
                SubscriptionFlowManager.getInstance().saveUserHasHadFreeTrial(onboardingPrivacyFragment.getContext());
                AppUtils.logInfo("h", "canUserHaveFreeTrail user is not eligible for a free trial, open app");
                onboardingPrivacyFragment.finishOnboarding();
                return;
            }
        }
    }
}
