/*
 * Runs one deferred step of the onboarding privacy screen, chosen by step. Step 0 binds the free
 * and VIP options to their buttons, step 1 chooses between an existing-subscriber layout and an
 * eligibility query, and any other value only queries eligibility. Steps 0 and 1 first check that
 * the fragment still has a Context and otherwise do nothing, since a Fragment that is no longer
 * attached returns null there.
 */
package onboarding;

import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.BillingHandler;

import config.RemoteConfig;

public final class OnboardingStepRunnable implements Runnable {
    public final OnboardingPrivacyFragment fragment;
    public final int step;

    public OnboardingStepRunnable(OnboardingPrivacyFragment onboardingPrivacyFragment, int step) {
        this.step = step;
        this.fragment = onboardingPrivacyFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.step) {
            case 0: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                if (this.fragment.getContext() != null) {
                    // The remote flag swaps sides: when it is true, the free option is bound to
                    // the VIP button, message and icon, and the VIP option to the free ones.
                    if (RemoteConfig.getInstance().getBoolean("welcome_privacy_free_on_right")) {
                        OnboardingPrivacyFragment onboardingPrivacyFragment = this.fragment;
                        onboardingPrivacyFragment.bindFreeOption(onboardingPrivacyFragment.vipButton, onboardingPrivacyFragment.vipMessage, onboardingPrivacyFragment.subIcon);
                        OnboardingPrivacyFragment privacyFragment = this.fragment;
                        privacyFragment.bindVipOption(privacyFragment.freeButton, privacyFragment.freeMessage, privacyFragment.freeIcon);
                        return;
                    } else {
                        OnboardingPrivacyFragment onboardingPrivacyFragment = this.fragment;
                        onboardingPrivacyFragment.bindFreeOption(onboardingPrivacyFragment.freeButton, onboardingPrivacyFragment.freeMessage, onboardingPrivacyFragment.freeIcon);
                        OnboardingPrivacyFragment privacyFragment = this.fragment;
                        privacyFragment.bindVipOption(privacyFragment.vipButton, privacyFragment.vipMessage, privacyFragment.subIcon);
                        return;
                    }
                }
                return;
            }
            case 1: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                if (this.fragment.getContext() != null) {
                    // The existing-subscriber layout is shown when purchases exist or billing has
                    // not reached STATE_READY; the choice buttons stay hidden, and loading ends
                    // here without any eligibility query.
                    if (BillingHandler.getInstance().hasPurchases() || BillingHandler.getInstance().initialisationState != BillingHandler.InitialisationState.STATE_READY) {
                        this.fragment.existingSubscriberButton.setVisibility(0);
                        this.fragment.choiceTitle.setVisibility(8);
                        this.fragment.buyMessage.setVisibility(8);
                        this.fragment.adsMessage.setVisibility(8);
                        this.fragment.freeButton.setVisibility(8);
                        this.fragment.vipButton.setVisibility(8);
                        this.fragment.continueButton.setVisibility(8);
                        this.fragment.progressBar.setVisibility(8);
                        this.fragment.buttonsContent.setVisibility(0);
                        return;
                    }
                    this.fragment.existingSubscriberButton.setVisibility(8);
                    // The layout is completed later by FreeTrialCallback step 2, which also hides
                    // the progress bar.
                    BillingHandler.getInstance().queryFreeTrialOffer(new FreeTrialCallback(this.fragment, 2));
                    return;
                }
                return;
            }
            default: {
                int defaultRequest = OnboardingPrivacyFragment.DEFAULT_REQUEST;
                // OnboardingClickListener step 2 leads here; FreeTrialCallback step 3 then either
                // opens the free-trial flow or finishes onboarding.
                BillingHandler.getInstance().queryFreeTrialOffer(new FreeTrialCallback(this.fragment, 3));
                return;
            }
        }
    }
}
