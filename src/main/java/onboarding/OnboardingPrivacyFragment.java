/*
 * Shows the onboarding privacy and choice screen: a consent message with two tappable spans, plus
 * free and premium choice buttons that are hidden behind a progress bar while billing is not
 * ready. onCreateView binds the views and reads insets from the activity-scoped BoardCallback. It
 * then either calls onBillingReady at once or registers billingListener and starts a timeout
 * timer. onBillingReady and onResume hand OnboardingStepRunnable instances to RemoteConfig.
 * showSubscriptionFlow stores the chosen sku in BillingHandler's static fields before opening a
 * dialog, and finishOnboarding clears the onboarding flag, starts ads and finishes the activity.
 */
package onboarding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.Analytics;
import app.transit.AdPolicy;
import app.transit.ConfigManager;
import ads.consent.AdCountDownTimer;

import com.google.android.material.card.MaterialCardView;
import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.PrimaryChoicesFragment;
import com.melvovio.subscription.library.SubscriptionDialog;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import com.teldera.tube.Market.R;

import config.RemoteConfig;
import text.StringFormat;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.viewmodel.BoardCallback;

public class OnboardingPrivacyFragment extends Fragment {
	/**
	 * Code passed to the helper objects built here when the first variant is wanted; the other
	 * call sites pass a literal 1, 2 or 3 instead.
	 */
	public static final int DEFAULT_REQUEST = 0;

	public TextView adsMessage;
	public MaterialCardView existingSubscriberButton;
	public LinearLayout existingSubsFlow;
	public LinearLayout buttonsContent;
	public ProgressBar progressBar;
	public BoardCallback viewModel;
	public CardView cardView;
	public CardView freeButton, vipButton, continueButton;
	public TextView freeMessage, vipMessage;
	public ImageView freeIcon, subIcon;
	/**
	 * Set to true each time showSubscriptionFlow runs and reported as after_subscription_fail by
	 * finishOnboarding; nothing here sets it back to false.
	 */
	public boolean subscriptionFailed = false;
	public boolean privacyAccepted = false;
	public LinearLayout onboardingPanel;
	public TextView choiceTitle, buyMessage;

	/**
	 * Created and started only when billing is not ready at view creation; it stays null
	 * otherwise.
	 */
	public AdCountDownTimer timeoutTimer;

	@SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_privacy, container, false);
		cardView = view.findViewById(R.id.card);
		onboardingPanel = view.findViewById(R.id.onboarding_panel);

		// Scoped to the activity, so the inset values are shared with any fragment that asks the
		// same activity for BoardCallback, including OnboardingTermsFragment.
		viewModel = new ViewModelProvider(getActivity()).get(BoardCallback.class);
		// The observer is tied to the fragment's own lifecycle, not the view's, and receives each
		// change of the bottom inset.
		viewModel.bottomInset.observe(this, new FreeTrialCallback(this, DEFAULT_REQUEST));

		existingSubsFlow = view.findViewById(R.id.existing_subs_flow);
		buttonsContent = view.findViewById(R.id.buttons_content);
		progressBar = view.findViewById(R.id.privacy_progress);
		existingSubscriberButton = view.findViewById(R.id.existing_subscriber_consent_button);
		existingSubscriberButton.setOnClickListener(new OnboardingClickListener(this, DEFAULT_REQUEST));

		TextView messageTextView = view.findViewById(R.id.message);
		// LinkMovementMethod is what lets clickable spans in this text receive taps; without it
		// the LinkSpan ranges are drawn but do nothing.
		messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
		messageTextView.setHighlightColor(Color.TRANSPARENT); // Prevent background highlighting on click.
		String termsText = getString(R.string.onboarding_privacy_terms_placeholder);
		String privacyText = getString(R.string.onboarding_privacy_policy_placeholder);
		// Both placeholders are substituted into the message, so their positions are found by
		// searching the formatted text rather than by fixed offsets.
		String messageText = getString(R.string.onboarding_privacy_message_with_placeholders, termsText, privacyText);
		// Each range covers the first occurrence of the substituted text; for example, the message
		// "Read Terms and Privacy" with termsText "Terms" gives startPos 5 and endPos 10. If the
		// text is absent, indexOf returns -1 and setSpan throws.
		int startPos = messageText.indexOf(termsText);
		int endPos = messageText.indexOf(termsText) + termsText.length();
		int startPos1 = messageText.indexOf(privacyText);
		int endPos1 = messageText.indexOf(privacyText) + privacyText.length();
		SpannableString text = new SpannableString(messageText);
		text.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.colorOnButton, null)),
				startPos,
				endPos,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		// The second argument tells the two links apart: 0 for the terms range, and 1 for the
		// privacy range set below.
		text.setSpan(new LinkSpan(this, 0), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new StyleSpan(Typeface.BOLD), startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.colorOnButton, null)),
				startPos1,
				endPos1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		text.setSpan(new LinkSpan(this, 1), startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		messageTextView.setText(text);

		choiceTitle = view.findViewById(R.id.choice_title);
		// Reads the config singleton; the value is not used.
		ConfigManager configManager = ConfigManager.instance;
		choiceTitle.setText(getString(R.string.onboarding_free_or_premium, getString(R.string.premium)));

		adsMessage = view.findViewById(R.id.onboarding_privacy_ads_message);
		adsMessage.setText(getString(R.string.onboarding_privacy_purchase_message, getString(R.string.premium)));

		buyMessage = view.findViewById(R.id.buy_message);

		freeButton = view.findViewById(R.id.privacy_free_button);
		vipButton = view.findViewById(R.id.privacy_vip_button);
		continueButton = view.findViewById(R.id.new_subscription_flow_continue_button);

		freeMessage = view.findViewById(R.id.button_free_message);
		vipMessage = view.findViewById(R.id.button_vip_message);
		freeIcon = view.findViewById(R.id.button_free_icon);
		subIcon = view.findViewById(R.id.button_sub_icon);
		continueButton.setOnClickListener(new OnboardingClickListener(this, 1));
		applyMargins();

		Analytics.logEventName("Welcome_Privacy");
		// While billing is not ready, the choice buttons and the existing-subscriber button stay
		// hidden and the progress bar is shown; only billingListener or timeoutTimer can act after
		// this point.
		if (BillingHandler.getInstance().initialisationState != BillingHandler.InitialisationState.STATE_READY) {
			choiceTitle.setVisibility(View.VISIBLE);
			buyMessage.setVisibility(View.VISIBLE);
			adsMessage.setVisibility(View.VISIBLE);
			freeButton.setVisibility(View.GONE);
			vipButton.setVisibility(View.GONE);
			existingSubscriberButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			// Wait for billing to become ready, with a 20 second timer.
			BillingHandler.getInstance().addListener(billingListener);
			timeoutTimer = new AdCountDownTimer(1, 20000L, this);
			timeoutTimer.start();
		} else {
			// When billing is already ready, the listener and the timer are skipped entirely.
			onBillingReady();
		}
		return view;
	}

	/**
	 * Adds the bottom inset to the panel's base bottom margin and uses the top inset as the card's
	 * top margin. For example, a 16px vertical_margin plus a 48px inset gives a 64px bottom
	 * margin. Both LiveData values must already be set, since unboxing null throws, and both
	 * parents must use MarginLayoutParams for the casts to succeed.
	 */
	public void applyMargins() {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) onboardingPanel.getLayoutParams();
		int bottomInset = viewModel.bottomInset.getValue();
		layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.vertical_margin) + bottomInset;
		onboardingPanel.setLayoutParams(layoutParams);

		ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
		imageParams.topMargin = viewModel.topInset.getValue();
		cardView.setLayoutParams(imageParams);
	}

	public void onBillingReady() {
		// Returns when the fragment is not attached, so no step is queued for a detached fragment.
		if (getContext() == null) return;
		RemoteConfig.getInstance().execute(new OnboardingStepRunnable(this, 1));
	}

	/**
	 * Builds a two-line label: the first line is bold at 1.2x size, and the rest, from the newline
	 * on, uses the background text colour at 0.7x. For example, "Free" + "\n" + "With ads" puts
	 * the newline at 4, giving spans [0,4) and [4,13). The joined text always contains a newline,
	 * so indexOf never returns -1 here.
	 */
	public void bindFreeOption(CardView button, TextView message, ImageView icon) {
		// Free version
		String infoText = getString(R.string.onboarding_free_version_1) +
				"\n" +
				getString(R.string.onboarding_free_version_2);
		SpannableString freeText = new SpannableString(infoText);
		freeText.setSpan(
				new StyleSpan(Typeface.BOLD),
				0,
				infoText.indexOf("\n"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		freeText.setSpan(
				new RelativeSizeSpan(1.2f),
				0,
				infoText.indexOf("\n"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		freeText.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.text_on_background, null)),
				infoText.indexOf("\n"),
				infoText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		freeText.setSpan(
				new RelativeSizeSpan(0.7f),
				infoText.indexOf("\n"),
				infoText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		message.setText(freeText);
		// The accessibility description uses the plain joined text, without spans.
		message.setContentDescription(getString(R.string.accessibility_button, infoText));
		icon.setImageResource(R.drawable.icon_free);
		button.setOnClickListener(new OnboardingClickListener(this, 2));
	}

	/**
	 * Uses the same two-line sizing as bindFreeOption, but only the premium word is bold. If that
	 * word is not found, premiumIndex is -1, setSpan throws, and the catch block falls back to
	 * showing just the premium string.
	 */
	public void bindVipOption(CardView button, TextView message, ImageView icon) {
		// Reads the config singleton; the value is not used.
		ConfigManager configManager = ConfigManager.instance;
		String vipText = getString(R.string.onboarding_vip_upgrade_1, getString(R.string.premium)) +
				"\n" +
				getString(R.string.onboarding_vip_upgrade_2);
		int premiumIndex = vipText.indexOf(getString(R.string.premium));
		try {
			SpannableString vipTextSpannable = new SpannableString(vipText);
			vipTextSpannable.setSpan(
					new StyleSpan(Typeface.BOLD),
					premiumIndex,
					premiumIndex + getString(R.string.premium).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			vipTextSpannable.setSpan(
					new RelativeSizeSpan(1.2f),
					0,
					vipText.indexOf("\n"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			vipTextSpannable.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.text_on_background, null)),
					vipText.indexOf("\n"),
					vipText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			vipTextSpannable.setSpan(
					new RelativeSizeSpan(0.7f),
					vipText.indexOf("\n"),
					vipText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);

			message.setText(vipTextSpannable);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigManager fallbackConfig = ConfigManager.instance;
			message.setText(getString(R.string.premium));
		}
		// This is set outside the try, so the description keeps the full text even when the label
		// fell back.
		message.setContentDescription(getString(R.string.accessibility_button, vipText));
		icon.setImageResource(R.drawable.icon_subscription);
		button.setOnClickListener(new OnboardingClickListener(this, 3));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Value read but not used.
		int mode = Analytics.ANALYTICS_FLAGS;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.logEvent("Onboarding Remove Adverts Decision Screen");
		// Queues step 0 on every resume, whereas onBillingReady queues step 1.
		RemoteConfig.getInstance().execute(new OnboardingStepRunnable(this, DEFAULT_REQUEST));
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Picks one of three dialogs. SubscriptionDialog with a free trial is used when upsell and
	 * free-trial-after-onboarding are both enabled. SubscriptionDialog without it is used when
	 * only upsell is enabled. PrimaryChoicesFragment is used otherwise. Each path passes the
	 * current insets as bar heights, stores sku in the static pendingSku and clears pendingOffer
	 * before building the dialog.
	 */
	public void showSubscriptionFlow(String sku) {
		AppUtils.logInfo("h", "open subscriptions");
		Analytics.logEventName("Welcome_Privacy_Subscribe");
		// Set before any dialog is built, so it stays true even if the dialog is never displayed.
		this.subscriptionFailed = true;
		boolean upsellEnabled = BillingHandler.isSubscriptionUpsellEnabled();
		Lifecycle.State resumed = Lifecycle.State.RESUMED;
		if (upsellEnabled) {
			if (BillingHandler.isFreeTrialAfterOnboardingEnabled()) {
				SubscriptionFlowManager.getInstance();
				FragmentActivity activity = getActivity();
				int statusBarHeight = viewModel.topInset.getValue();
				int navigationBarHeight = viewModel.bottomInset.getValue();
				Bundle bundle = new Bundle();
				AppLog.debug("c1", StringFormat.concat("showFreeTrialExperimentFromOnboarding heights[", statusBarHeight, "][", navigationBarHeight, "]"));
				bundle.putBoolean("fromOnboarding", true);
				bundle.putBoolean("fromRemoteUpsell", false);
				bundle.putBoolean("offerFreeTrial", true);
				bundle.putInt("statusBarHeight", statusBarHeight);
				bundle.putInt("navigationBarHeight", navigationBarHeight);
				BillingHandler.getInstance();
				BillingHandler.pendingSku = sku;
				BillingHandler.getInstance();
				BillingHandler.pendingOffer = null;
				DialogFragment dialog = SubscriptionDialog.newInstance(bundle);
				// The dialog is shown only while the activity is resumed; otherwise it is not
				// shown, but pendingSku stays set.
				if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(resumed)) {
					dialog.show(activity.getSupportFragmentManager(), "x");
				}
			} else {
				SubscriptionFlowManager.getInstance();
				FragmentActivity activity = getActivity();
				int statusBarHeight = viewModel.topInset.getValue();
				int navigationBarHeight = viewModel.bottomInset.getValue();
				Bundle bundle = new Bundle();
				AppLog.debug("c1", StringFormat.concat("showSubscriptionUpsellFromOnboarding heights[", statusBarHeight, "][", navigationBarHeight, "]"));
				bundle.putBoolean("fromOnboarding", true);
				bundle.putBoolean("fromRemoteUpsell", false);
				bundle.putBoolean("offerFreeTrial", false);
				bundle.putInt("statusBarHeight", statusBarHeight);
				bundle.putInt("navigationBarHeight", navigationBarHeight);
				BillingHandler.getInstance();
				BillingHandler.pendingSku = sku;
				BillingHandler.getInstance();
				BillingHandler.pendingOffer = null;
				DialogFragment dialog = SubscriptionDialog.newInstance(bundle);
				if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(resumed)) {
					dialog.show(activity.getSupportFragmentManager(), "x");
				}
			}
		} else {
			SubscriptionFlowManager.getInstance();
			FragmentActivity activity = getActivity();
			int statusBarHeight = viewModel.topInset.getValue();
			int navigationBarHeight = viewModel.bottomInset.getValue();
			Bundle bundle = new Bundle();
			AppLog.debug("c1", StringFormat.concat("showSubscriptionUpsellFromOnboarding heights[", statusBarHeight, "][", navigationBarHeight, "]"));
			// This bundle has no offerFreeTrial entry, unlike the two SubscriptionDialog paths.
			bundle.putBoolean("fromOnboarding", true);
			bundle.putBoolean("fromRemoteUpsell", false);
			bundle.putInt("statusBarHeight", statusBarHeight);
			bundle.putInt("navigationBarHeight", navigationBarHeight);
			BillingHandler.getInstance();
			BillingHandler.pendingSku = sku;
			BillingHandler.getInstance();
			BillingHandler.pendingOffer = null;
			DialogFragment dialog = PrimaryChoicesFragment.create(bundle);
			if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(resumed)) {
				// This path uses tag "v"; both SubscriptionDialog paths use "x".
				dialog.show(activity.getSupportFragmentManager(), "v");
			}
		}
	}

	/**
	 * Logs whether a subscription flow was opened earlier, then clears AdPolicy.onboardingShowing.
	 * Ads are refreshed and loaded, analytics opted in and the activity finished only when the
	 * fragment still has an activity.
	 */
	public void finishOnboarding() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("after_subscription_fail", subscriptionFailed);
		Analytics.logBundleEvent(bundle, "Welcome_Privacy_Free");
		Analytics.logEventName("Welcome_Privacy_Accepted");

		// Reads the ad policy singleton; the value is not used.
		AdPolicy adPolicy = AdPolicy.instance;
		AppUtils.logInfo("q", "onboardingDismissed");
		// Cleared before the activity check, so the flag is reset even when the fragment is
		// detached.
		AdPolicy.onboardingShowing = false;
		Activity activity = getActivity();
		if (activity != null) {
			AdPolicy.refreshAds();
			AdPolicy.loadAds(activity, false);
			Analytics.optInAnalytics(activity);
			activity.finish();
		}
	}


	/**
	 * Returns unless the activity is resumed, because committing a transaction after its state has
	 * been saved throws IllegalStateException.
	 */
	public void showTermsFragment(String title, String url) {
		if (getActivity() == null || !getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			return;
		}

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// Enter slides up and pop-exit slides down; the exit and pop-enter animations are none.
		transaction.setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_out_down);
		Fragment fragment = new OnboardingTermsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		// The fragment is added on top of container rather than replacing it, and placed on the
		// back stack, so popping the stack removes it.
		transaction.add(R.id.container, fragment);
		transaction.addToBackStack("OnBoardingTermsFragment");
		transaction.commit();
	}

	/**
	 * A field initialiser, so the listener exists before onCreateView registers it with
	 * BillingHandler; it is built with code 0.
	 */
	public final BillingEventListener billingListener = new BillingEventListener(this, 0);
}
