/*
 * Drives the free-trial upsell buttons inside a subscription dialog. initialize looks up the views
 * and asks BillingHandler for details of one trial product. onSubscriptionsReceived then builds
 * trialOffer from the reply and writes the price text, or hides the upgrade button and runs the
 * decline path when no product came back. updateLayout attaches the two click listeners,
 * setPurchaseState restores and shakes the buttons after a purchase attempt, and resetState logs a
 * success event. The view fields are null until initialize runs, so most other methods rely on it
 * having been called first.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.analytics.Analytics;
import offers.OfferFinder;
import app.callbacks.AppDispatchRunnable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldera.tube.Market.R;
import config.DefaultSkus;
import uk.co.teldera.isubway.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public final class FreeTrialButtons implements SubscriptionLayoutController, LayoutCallbacks {
	public static final int DEFAULT_FLAG = 0;
	/**
	 * Null until the first non-empty billing reply; onSubscriptionsReceived replaces it with a
	 * fresh instance on each such reply.
	 */
	public CompactTierView trialOffer;
	public SubscriptionAnimator offersListener;
	public TextView topText;
	public TextView oneTimeOfferText;
	public TextView bottomText;
	public View trialUpgradeButton;
	public View trialDeclineButton;
	/**
	 * onTrialDeclined does nothing unless this reports idle, and then starts a block, so a repeat
	 * decline is skipped whenever the helper is not idle.
	 */
	public SubscriptionInteractionHandler lifecycleHelper;
	public SubscriptionDialog dialog;

	@Override
	public final void setPurchaseState(boolean hasFailed, boolean isCanceled) {
		// Both buttons are made visible again first, so the user is left with both choices
		// whatever the outcome of the attempt.
		trialUpgradeButton.setVisibility(View.VISIBLE);
		trialDeclineButton.setVisibility(View.VISIBLE);
		try {
			// Loading and posting sit inside the try, so a missing resource or a failed post only
			// prints a stack trace; the runnable carrying the shake is posted to run 500 ms later
			// on the upgrade button.
			Animation shake = AnimationUtils.loadAnimation(trialUpgradeButton.getContext(), R.anim.subscription_fail_shake);
			trialUpgradeButton.postDelayed(new AppDispatchRunnable(8, this, shake), 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a failed attempt is logged here, tagged with the fixed product label and the
		// cancelled flag; onSubscriptionsFailed passes false, so it logs nothing.
		if (hasFailed) {
			Bundle bundle = new Bundle();
			bundle.putString("product", "12M_FT");
			bundle.putBoolean("cancelled", isCanceled);

			Analytics.logBundleEvent(bundle, "Sub_PurchaseScreen_SubFail");
		}
	}

	@Override
	public final void bindToActivity(androidx.fragment.app.FragmentActivity fragmentManager, ViewGroup layout, boolean b) {

	}

	@Override
	public final void resetState() {
		// Builds the success event from the product label, then the cached sku as source when it
		// is non-empty, then every entry of BillingHandler.savedState; savedState is added last,
		// so it overrides either key if it holds the same one.
		Bundle bundle = new Bundle();
		bundle.putString("product", "12M_FT");
		// The user property is set only when BillingHandler holds a host activity, which is cast
		// to HomeActivity to supply the Context for FirebaseAnalytics.
		if (BillingHandler.getInstance().hostActivity != null) {
			HostActivity settings1 = BillingHandler.getInstance().hostActivity;
			String source = BillingHandler.getInstance().getCachedSku();
			HomeActivity activity = (HomeActivity) settings1;
			FirebaseAnalytics.getInstance(activity).setUserProperty("subscription_source", source);
		}

		if (!BillingHandler.getInstance().getCachedSku().equals("")) {
			BillingHandler.getInstance().getClass();
			bundle.putString("source", BillingHandler.getInstance().getCachedSku());
		}

		BillingHandler.getInstance().getClass();
		if (BillingHandler.savedState != null) {
			BillingHandler.getInstance().getClass();
			bundle.putAll(BillingHandler.savedState);
		}
		Analytics.logBundleEvent(bundle, "Sub_PurchaseScreen_SubSuccess");
	}

	@Override
	public final void updateLayout() {
		// The same listener class is built with 0 for the upgrade button and 1 for the decline
		// button.
		trialUpgradeButton.setOnClickListener(new SubscribeClickListener(this, 0));
		trialDeclineButton.setOnClickListener(new SubscribeClickListener(this, 1));
	}

	@Override
	public final void initialize(SubscriptionDialog subscriptionDialog, View root, SubscriptionAnimator subscriptionAnimator) {
		// dialog must be set first because the interaction handler is built from its view
		// lifecycle owner.
		dialog = subscriptionDialog;
		lifecycleHelper = new SubscriptionInteractionHandler(dialog.getViewLifecycleOwner());
		// The views are looked up before the billing query, because onSubscriptionsReceived writes
		// into them.
		trialUpgradeButton = root.findViewById(R.id.trial_upgrade_button);
		oneTimeOfferText = root.findViewById(R.id.free_trial_one_time_offer);
		trialDeclineButton = root.findViewById(R.id.trial_decline_button);
		topText = root.findViewById(R.id.trial_upgrade_button_top_text);
		bottomText = root.findViewById(R.id.trial_upgrade_button_bottom_text);
		offersListener = subscriptionAnimator;
		ArrayList<String> skuList = new ArrayList<>();
		// Picks the trial sku from two flags: the fallback whenever useFallbackSku is set,
		// otherwise the variant when useVariantSku is set, else the standard sku.
		// onSubscriptionsReceived repeats this choice, so the two must stay identical or the offer
		// fields will not match the queried product.
		DefaultSku defaultSku = DefaultSkus.useVariantSku && !DefaultSkus.useFallbackSku ? DefaultSkus.variantTrialSku : !DefaultSkus.useVariantSku && !DefaultSkus.useFallbackSku ? DefaultSkus.standardTrialSku : DefaultSkus.fallbackTrialSku;
		skuList.add(defaultSku.productId);
		// Only one subscription id is queried, with an empty second list; the reply comes back
		// through onSubscriptionsReceived or onSubscriptionsFailed on this object.
		BillingHandler.getInstance().querySubscriptionDetails(this, skuList, new ArrayList<>());
	}

	@Override
	public final void onSubscriptionsReceived(ArrayList subDetails) {
		AppLog.debug("h", "onSubscriptionsReceivedFromBillingManager free trial count[" + subDetails.size() + "]");
		DefaultSku defaultSku = DefaultSkus.useVariantSku && !DefaultSkus.useFallbackSku ? DefaultSkus.variantTrialSku : !DefaultSkus.useVariantSku && !DefaultSkus.useFallbackSku ? DefaultSkus.standardTrialSku
				: DefaultSkus.fallbackTrialSku;
		// An empty reply leaves trialOffer as it was. On a first reply it is null, which leads to
		// the no-offer branch below.
		if (subDetails.size() > 0) {
			trialOffer = new CompactTierView();
			trialOffer.productId = defaultSku.productId;
			trialOffer.basePlanId = defaultSku.basePlanId;
			// When the first product's j list has more than one entry, the offer id is taken from
			// the b of its first entry; otherwise the default sku's offer id is kept.
			if (((c3.j_2) subDetails.get(0)).j.size() > 1) {
				trialOffer.offerId = ((c3.i_2) ((c3.j_2) subDetails.get(0)).j.get(0)).b;
			} else {
				trialOffer.offerId = defaultSku.offerId;
			}
			trialOffer.product = OfferFinder.findProduct(trialOffer.productId, subDetails);
			AppLog.debug("h", "onSubscriptionsReceivedFromBillingManager offerProductDetails [" + trialOffer.productId + "] [" + trialOffer.basePlanId + "] [" + trialOffer.offerId + "]");
			// The tag is filled only when a matching product was found and a base plan id exists,
			// and it comes from the first entry findOffers returns.
			if (trialOffer.product != null && trialOffer.basePlanId != null) {
				AppLog.debug("h", "onSubscriptionsReceivedFromBillingManager check [" + trialOffer.product.c + "]");
				List check = OfferFinder.findOffers(trialOffer.product, trialOffer.basePlanId, trialOffer.offerId);
				c3.i_2 skuDetails = (c3.i_2) check.get(0);
				if (skuDetails != null) {
					trialOffer.tag = skuDetails.c;
				}
			}

			AppLog.debug("h", "onSubscriptionsReceivedFromBillingManager sku for free trial is " + trialOffer.productId);
		} else {
			AppLog.error("h", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
		}
		// No offer has been built yet when the first result is empty
		c3.j_2 productDetails = trialOffer != null ? trialOffer.product : null;
		AppLog.debug("h", "refreshButtons sku [" + productDetails + "]");
		// With no product the upgrade button is hidden and onTrialDeclined runs as if the user had
		// declined.
		if (productDetails == null) {
			AppLog.debug("h", "refreshButtons but have no sku, can't offer user a free trial today");
			trialUpgradeButton.setVisibility(View.GONE);
			onTrialDeclined();
		} else {
			trialUpgradeButton.setVisibility(View.VISIBLE);
			oneTimeOfferText.setText(dialog.getString(R.string.exclusive_offer));
			int i = R.color.darkGray;
			topText.setTextColor(dialog.getContext().getColor(i));
			List<c3.i_2> offers = productDetails.j;
			// Everything from here reads the first offer's phase list. Any exception, such as an
			// empty list, a period string shorter than three characters or a text without a
			// newline, is printed and leaves the views as already set.
			try {
				List<c3.h_2> pricingPhaseList = offers.get(0).d.b;
				String string = pricingPhaseList.get(pricingPhaseList.size() - 1).a;
				String string2 = bottomText.getContext().getString(R.string.cancel_anytime);
				AppLog.debug("h", "refreshButtons bottom says [" + string2 + "]");
				topText.setMaxLines(3);
				trialUpgradeButton.refreshDrawableState();
				bottomText.setText(string2);
				// With several phases the one-time-offer label is shown and the text is chosen by
				// the first phase. A b of 0 gives the free-trial text; an f of 2 with the same d
				// as the second phase gives the discounted text; any other f of 2 gives the
				// prepaid text. Any other combination leaves topText unchanged.
				if (pricingPhaseList.size() > 1) {
					oneTimeOfferText.setVisibility(View.VISIBLE);
					String period = pricingPhaseList.get(0).d;
					String periodUnits = "";
					int intValue = 0;
					// Reads a single-digit count and the unit letter after it from the period
					// string, so "P3D" gives count 3 and unit "D", formatted as "3 " plus the
					// plural day word. Shorter strings, or a non-digit second character, leave the
					// units empty and the count 0.
					if (period.length() > 2 && Character.isDigit(period.charAt(1))) {
						int length = Integer.parseInt(period.substring(1, 2));
						String valueOf = String.valueOf(period.charAt(2));
						intValue = length;
						periodUnits = formatPeriodUnit(length, valueOf);
					}
					if (pricingPhaseList.get(0).b == 0) {
						AppLog.debug("h", "refreshButtons trial free period = ".concat(period));
						topText.setMaxLines(2);
						AppLog.debug("h", "refreshButtons top says [" + topText.getContext().getString(R.string.free_trial_try_free, Integer.valueOf(intValue), string) + "]");
						Object[] objArr = new Object[2];
						objArr[0] = periodUnits;
						objArr[1] = formatPeriodPrice(pricingPhaseList.get(pricingPhaseList.size() - 1).d, pricingPhaseList.get(pricingPhaseList.size() - 1));
						String text = dialog.getString(R.string.free_trial_try_free_flexible, objArr);
						// The text is split at its last newline: everything before it is coloured
						// and kept at full size, and the rest is drawn at 0.8 size.
						int indexOf = text.lastIndexOf("\n");
						SpannableString spannableString = new SpannableString(text);
						spannableString.setSpan(new ForegroundColorSpan(-16777216), 0, indexOf, 33);
						spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, indexOf, 33);
						spannableString.setSpan(new RelativeSizeSpan(0.8f), indexOf, text.length(), 33);
						topText.setText(spannableString);
					} else if (pricingPhaseList.get(0).f == 2 && pricingPhaseList.get(0).d.equals(pricingPhaseList.get(1).d)) {
						AppLog.debug("h", "refreshButtons discounted period = ".concat(period));
						Object[] objArr2 = new Object[5];
						String units = formatPeriodUnit(pricingPhaseList.get(0).e, String.valueOf(period.charAt(2)));
						String basePrice = pricingPhaseList.get(0).a;
						String promoPrice = pricingPhaseList.get(pricingPhaseList.size() - 1).a;
						String subsequentPrice = pricingPhaseList.get(pricingPhaseList.size() - 1).d;
						objArr2[0] = units;
						objArr2[1] = promoPrice;
						objArr2[2] = basePrice;
						objArr2[3] = promoPrice;
						// Passing -1 yields the bare singular unit word with no number, here taken
						// from the third character of the last phase's d.
						objArr2[4] = formatPeriodUnit(-1, String.valueOf(subsequentPrice.charAt(2)));
						String text2 = dialog.getString(R.string.discounted_offer, objArr2);
						// Span offsets start at the end of the last occurrence of units. The next
						// promoPrice.length()+1 characters are struck through at 0.8 size, and the
						// basePrice.length()+1 characters after them are coloured at full size.
						// With units at index 10 and length 8, and both prices five characters
						// long, the strike covers 18 to 24 and the colour 24 to 30.
						int indexOf2 = text2.lastIndexOf(units);
						SpannableString spannableString2 = new SpannableString(text2);
						spannableString2.setSpan(new ForegroundColorSpan(-16777216), 0, units.length() + indexOf2, 33);
						spannableString2.setSpan(new StrikethroughSpan(), units.length() + indexOf2, units.length() + indexOf2 + promoPrice.length() + 1, 33);
						spannableString2.setSpan(new RelativeSizeSpan(0.8f), units.length() + indexOf2, units.length() + indexOf2 + promoPrice.length() + 1, 33);
						spannableString2.setSpan(new ForegroundColorSpan(-16777216), units.length() + indexOf2 + promoPrice.length() + 1, units.length() + indexOf2 + promoPrice.length() + 2 + basePrice.length(), 33);
						spannableString2.setSpan(new RelativeSizeSpan(1.0f), units.length() + indexOf2 + promoPrice.length() + 1, units.length() + indexOf2 + promoPrice.length() + 2 + basePrice.length(), 33);
						topText.setText(spannableString2);
					} else if (pricingPhaseList.get(0).f == 2) {
						AppLog.debug("h", "refreshButtons prepaid period = ".concat(period));
						String unit1 = periodUnits;
						// The prepaid text takes the first phase's units, the first and last
						// phases' prices, and the bare unit word of the last phase's period.
						String prepaidWindow = formatPeriodUnit(-1, String.valueOf(pricingPhaseList.get(pricingPhaseList.size() - 1).d.charAt(2)));
						String resp =
								dialog.getString(R.string.prepaid_subscription, unit1, pricingPhaseList.get(0).a, pricingPhaseList.get(pricingPhaseList.size() - 1).a, prepaidWindow);
						int indexOf3 = resp.lastIndexOf("\n");
						SpannableString spannableString3 = new SpannableString(resp);
						spannableString3.setSpan(new ForegroundColorSpan(-16777216), 0, indexOf3, 33);
						spannableString3.setSpan(new RelativeSizeSpan(1.0f), 0, indexOf3, 33);
						spannableString3.setSpan(new RelativeSizeSpan(0.8f), indexOf3, resp.length(), 33);
						topText.setText(spannableString3);
					}
				} else {
					AppLog.debug("h", "refreshButtons 1 phase");
					oneTimeOfferText.setVisibility(View.GONE);
					String priceFormatted;
					// Subscription products, matched case-insensitively on d, show the last
					// phase's price with its period label; anything else falls back to the price
					// from productDetails.a().
					if ("subs".equalsIgnoreCase(productDetails.d)) {
						List<c3.h_2> pricingPhaseList2 = offers.get(0).d.b;
						c3.h_2 pricingPhase = pricingPhaseList2.get(pricingPhaseList2.size() - 1);
						priceFormatted = formatPeriodPrice(pricingPhase.d, pricingPhase);
					} else {
						priceFormatted = productDetails.a().a;
					}
					AppLog.debug("h", "price = " + priceFormatted);
					topText.setText(priceFormatted);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
	}

	@Override
	public final void onSubscriptionsFailed() {
		// A failed query reuses the restore-and-shake path with no failure event, since hasFailed
		// is false.
		setPurchaseState(false, false);
	}

	/**
	 * Appends the localized period word to the phase's price only for the five exact period codes.
	 * P1M gives the price, a space and the monthly word, while any other code, such as P2W,
	 * returns the bare price. A null periodString throws from the switch.
	 */
	public final String formatPeriodPrice(String periodString, c3.h_2 pricingPhase) {
		StringBuilder sb;
		String str;
		switch (periodString) {
			case "P1W":
				sb = new StringBuilder();
				sb.append(pricingPhase.a);
				sb.append(" ");
				str = topText.getContext().getString(R.string.time_weekly);
				break;
			case "P1M":
				sb = new StringBuilder();
				sb.append(pricingPhase.a);
				sb.append(" ");
				str = topText.getContext().getString(R.string.time_monthly);
				break;
			case "P3M":
				sb = new StringBuilder();
				sb.append(pricingPhase.a);
				sb.append(" ");
				str = topText.getContext().getString(R.string.time_quarterly);
				break;
			case "P6M":
				sb = new StringBuilder();
				sb.append(pricingPhase.a);
				sb.append(" ");
				str = topText.getContext().getString(R.string.time_twice_yearly);
				break;
			case "P1Y":
				sb = new StringBuilder();
				sb.append(pricingPhase.a);
				sb.append(" ");
				str = topText.getContext().getString(R.string.time_yearly);
				break;
			default:
				return pricingPhase.a;
		}
		sb.append(str);
		return sb.toString();

	}

	/**
	 * Maps a unit letter D, W, M or Y to its word, plural when someInt exceeds 1, and in that case
	 * prefixes the count. (3, "W") gives "3 " plus the weeks word, while (1, "W") and (-1, "W")
	 * give the singular word alone. An unknown letter yields an empty word, so (3, "X") returns "3
	 * ".
	 */
	public final String formatPeriodUnit(int someInt, String str) {
		String string = "";
		if (str.equals("D")) {
			if (someInt > 1) {
				string = dialog.getString(R.string.time_days);
			} else {
				string = dialog.getString(R.string.time_day);
			}
		} else if (str.equals("W")) {
			if (someInt > 1) {
				string = dialog.getString(R.string.time_weeks);
			} else {
				string = dialog.getString(R.string.time_week);
			}
		} else if (str.equals("M")) {
			if (someInt > 1) {
				string = dialog.getString(R.string.time_months);
			} else {
				string = dialog.getString(R.string.time_month);
			}
		} else if (str.equals("Y")) {
			if (someInt > 1) {
				string = dialog.getString(R.string.time_years);
			} else {
				string = dialog.getString(R.string.time_year);
			}
		}
		if (someInt != -1 && someInt > 1) {
			StringBuilder prefix = new StringBuilder();
			prefix.append(someInt);
			prefix.append(" ");
			String baseUnitString = string;
			prefix.append(baseUnitString);
			return String.valueOf(prefix.toString());
		}
		return string;
	}

	public final void onTrialDeclined() {
		// Runs only when the interaction handler is idle and then starts a block, so a second call
		// while blocked returns at once.
		if (!lifecycleHelper.isIdle()) {
			return;
		}
		lifecycleHelper.startInteractionBlock();
		Analytics.logEvent("Welcome_Privacy_Free_Ads");
		// Purchases are refreshed before dismissal, and dismissal happens only when both the
		// fragment and its Dialog are non-null.
		BillingHandler.getInstance().refreshPurchases();
		DialogFragment dialog = this.dialog;
		if (dialog != null && dialog.getDialog() != null) {
			this.dialog.getDialog().dismiss();
		}
	}
}
