/*
 * Fills in one full-size tier cell of a purchase screen, including limited-time offers and plans
 * whose tag contains "ao". populate decides whether this tier matches the chosen one and takes
 * pricing from the matching subscription offer or the one-off product. When an offer is found, it
 * shows a struck-through price pair and a percentage saving. It adds a monthly breakdown for
 * yearly plans and a no-ads explanation for "ao" plans, then sets badges, scale, background and
 * animation. Finally it hides the cell when BillingHandler reports an ads-only yearly purchase and
 * this is an "ao" plan.
 */
package com.melvovio.subscription.library;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c3.h_2;
import c3.i_2;
import c3.j_2;
import com.airbnb.lottie.LottieAnimationView;
import com.teldera.tube.Market.R;
import offers.OfferFinder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public final class PurchaseTierView {
    public String badgeText;
    public String offerId;
    public String basePlanId;
    /**
     * Compared in populate to decide selection, so it must be non-null before populate runs.
     */
    public String subscriptionPeriod;
    public j_2 product;
    /**
     * Set by populate when the product has several offers and this tier has an offerId. A non-null
     * value turns on the offer price label, saving text and offer badges.
     */
    public i_2 offerDetails;
    /**
     * Holds the first offer returned by OfferFinder; its first phase supplies the base price for
     * the saving percentage.
     */
    public i_2 basePlanDetails;
    public boolean popular;
    /**
     * Holds the selected-state saving text. It is dereferenced whenever offerDetails is set, so it
     * must be present then.
     */
    public RelativeLayout offerContainer;
    public boolean showBreakdown = true;
    public boolean selected;
    public String extraTag;
    public View itemView;
    public LottieAnimationView animation;

    /**
     * Performs the same micros-to-currency conversion as CompactTierView.formatPrice, then places
     * the result into the workouts_out_at string resource. A null code returns an empty string
     * without using that resource.
     */
    public static String formatPrice(Context context, String currencyCode, long priceMicros) {
        if (currencyCode == null) {
            return "";
        } else {
            AppLog.debug("i", "currency code[" + currencyCode + "] price[" + priceMicros + "]");
            Currency currency = Currency.getInstance(currencyCode);
            AppLog.debug("i", "currency matched[" + currency.getDisplayName() + "] symbol[" + currency.getSymbol() + "]");
            int decimals = currency.getDefaultFractionDigits();
            AppLog.debug("i", "currency decimals[" + currency.getDefaultFractionDigits() + "]");
            BigDecimal decimalPrice = new BigDecimal(priceMicros).divide(new BigDecimal(1000000), decimals, RoundingMode.HALF_UP);
            DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
            numberFormat.setCurrency(currency);
            AppLog.debug("i", "currency result[" + numberFormat.format(decimalPrice) + "]");
            return context.getString(R.string.workouts_out_at, numberFormat.format(decimalPrice).toString());
        }
    }


    /**
     * Matches by the same rule as CompactTierView, but keys on subscriptionPeriod instead of a
     * product id. Ids this tier has must equal the chosen tier's, and ids it lacks must be null on
     * the chosen tier.
     */
    public final void populate(PurchaseTierView selectedTier, Context context) {
        // Determine if this tier is the selected one
        if (this.basePlanId != null && this.offerId != null) {
            this.selected = this.subscriptionPeriod.equals(selectedTier.subscriptionPeriod) &&
                    this.basePlanId.equals(selectedTier.basePlanId) &&
                    this.offerId.equals(selectedTier.offerId);
        } else if (this.basePlanId != null) {
            this.selected = this.subscriptionPeriod.equals(selectedTier.subscriptionPeriod) &&
                    this.basePlanId.equals(selectedTier.basePlanId) &&
                    selectedTier.offerId == null;
        } else {
            this.selected = this.subscriptionPeriod.equals(selectedTier.subscriptionPeriod) &&
                    selectedTier.basePlanId == null &&
                    selectedTier.offerId == null;
        }

        AppLog.debug("i", "populatePurchaseScreen");
        AppLog.debug("i", "populatePurchaseScreen product id [" + product.c + "]");
        String extraTag;
        String price;
        String frequency;
        String formattedPriceString;
        long rawPrice;
        String currencyCode;

        if ("subs".equalsIgnoreCase(product.d)) {
            AppLog.debug("i", "populatePurchaseScreen sub");
            // Subscription product logic
            List offers = OfferFinder.findOffers(
                    product,
                    basePlanId,
                    offerId
            );
            i_2 matchedOffer = (i_2) offers.get(0);
            // The matched offer also serves as the base plan in the saving calculation below.
            basePlanDetails = matchedOffer;
            price = null;

            if (matchedOffer != null) {
                AppLog.debug("i", "populatePurchaseScreen matched to base plan and offer");
                List<h_2> phases = matchedOffer.d.b;
                h_2 phase = phases.get(phases.size() - 1); // last phase
                // Only runs when the product has more than one offer, and only assigns when this
                // tier has an offerId. The loop keeps the last offer whose b is non-null, so a
                // product with a single offer does not set offerDetails here.
                if (product.j.size() > 1) {
                    for ( i_2 offer : (ArrayList<i_2>) product.j) {
                        if (offerId != null && offer.b != null) {
                            this.offerDetails = offer;
                        }
                    }
                }
                // The first phase text of the chosen offer becomes the lead price. The last phase
                // text of the matched offer, set next, becomes the struck-through one.
                price = this.offerDetails != null ? ((h_2) this.offerDetails.d.b.get(0)).a : null;
                formattedPriceString = phase.a;
                frequency = phase.d;
                rawPrice = phase.b;
                currencyCode = phase.c;
                // matchedOffer.a becomes extraTag, which every later "ao" check reads. The other
                // paths set it to "", so those checks are false there.
                extraTag = matchedOffer.a;
            } else {
                formattedPriceString = null;
                frequency = null;
                rawPrice = 0L;
                currencyCode = null;
                extraTag = "";
            }
        } else {
            AppLog.debug("i", "populatePurchaseScreen IAP");
            extraTag = "";
            price = null;
            // One-off products take their price values from product.a(), with no offer price or
            // tag. Their d value becomes the frequency so the switch can reach the "inapp" case.
            formattedPriceString = product.a().a;
            rawPrice = product.a().b;
            currencyCode = product.a().c;
            frequency = product.d;


        }
        AppLog.debug("i", "price = "+formattedPriceString);
        // Set details
        TextView name = itemView.findViewById(R.id.tier_subtitle_text);

        // Store the subscription months in a more accessible way
        int subscriptionMonths = 0;

        // Set the tier name based on subscription period
        switch (frequency) {
            // subscriptionMonths is the breakdown divisor and stays 0 for weekly, one-off and
            // unrecognised periods.
            case "P1M":
                name.setText(itemView.getContext().getString(R.string.time_monthly));
                subscriptionMonths = 1;
                break;
            case "P1Y":
                name.setText(itemView.getContext().getString(R.string.time_yearly));
                subscriptionMonths = 12;
                break;
            case "P3M":
                name.setText(itemView.getContext().getString(R.string.time_quarterly));
                subscriptionMonths = 3;
                break;
            case "P6M":
                name.setText(itemView.getContext().getString(R.string.time_twice_yearly));
                subscriptionMonths = 6;
                break;
            case "P1W":
                name.setText(itemView.getContext().getString(R.string.time_weekly));
                subscriptionMonths = 0; // Weekly doesn't calculate monthly price
                break;
            case "inapp":
                name.setText(itemView.getContext().getString(R.string.time_one_off));
                subscriptionMonths = 0; // One-time payments don't calculate monthly price
                break;
            default:
                subscriptionMonths = 0; // Default case
                break;
        }

        // Log the subscription period and calculated months for debugging
        AppLog.debug("i", "populatePurchaseScreen months: " + String.valueOf(subscriptionMonths) + " --- Subscription period: " + frequency);

        TextView title = itemView.findViewById(R.id.tier_title_text);
        // Sets the plain price first; when an offer was found, the two-price label below replaces
        // it.
        title.setText(formattedPriceString);

        // Show offer pricing if this is an offer
        if (this.offerDetails != null) {
            // For example, price "$4.99" and formatted price "$9.99" give "$4.99 $9.99". The grey
            // strikethrough runs from index 6 to the end, so it covers only the second price.
            SpannableString offerLabel = new SpannableString(price + " " + formattedPriceString);
            offerLabel.setSpan(new StrikethroughSpan(), price.length() + 1, offerLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offerLabel.setSpan(new ForegroundColorSpan(Color.GRAY), price.length() + 1, offerLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(offerLabel);

            long baseprice = ((h_2) basePlanDetails.d.b.get(0)).b;
            long offerprice = ((h_2) offerDetails.d.b.get(0)).b;
            double ratio;
            // Divides the gap by the larger of the two first-phase prices. For example, 10000000
            // against 7500000 gives 25, and 9990000 against 4990000 gives 50.05, which the int
            // cast below truncates to 50. Equal prices give 0.
            if (baseprice > offerprice) {
                ratio = (double) (baseprice - offerprice);
                ratio = ratio / baseprice * 100;  // convert to percentage
            } else {
                ratio = (double) (offerprice - baseprice);
                ratio = ratio / offerprice * 100;
            }

            // Both badges get the same text; the selection step later decides which container is
            // visible.
            TextView textOrange = this.offerContainer.findViewById(R.id.offer_text_selected);  // display when selected
            TextView textBlue = this.itemView.findViewById(R.id.offer_text_unselected);  // display when unselected
            String text = context.getString(R.string.percentage_off, String.valueOf((int) ratio));
            textBlue.setText(text);
            textOrange.setText(text);
            AppLog.debug("i", "populatePurchaseScreen offer price works out at: " + text);
        }

        if (this.showBreakdown) {
            j_2 product = this.product;
            if ("subs".equalsIgnoreCase(product.d)) {
                // Weekly, one-off and unrecognised periods give 0 months and therefore no
                // breakdown.
                if (subscriptionMonths == 0) {
                    showBreakdown = false;
                    AppLog.debug("i", "populatePurchaseScreen show price breakdown false");
                } else if (subscriptionMonths == 12 && !extraTag.contains("ao")) {
                    // yearly plan (not ads only); "ao" marks an ads-only plan
                    showBreakdown = true;
                    AppLog.debug("i", "populatePurchaseScreen show price breakdown true");
                    try {
                        TextView info = itemView.findViewById(R.id.tier_info_description);
                        // For a yearly plan, 59990000 / 12 = 4999166 by long division, which
                        // formats as 5.00 inside workouts_out_at in the description view. Any
                        // exception hides the breakdown instead.
                        String monthlyPriceString = formatPrice(context, currencyCode, rawPrice / subscriptionMonths);
                        info.setText(monthlyPriceString);
                        info.setVisibility(View.VISIBLE);
                        AppLog.debug("i", "monthlyPriceString = " + monthlyPriceString);
                    } catch (Exception e) {
                        showBreakdown = false;
                        e.printStackTrace();
                    }
                } else {
                    // other plans
                    showBreakdown = false;
                    // Every "ao" plan with a non-zero period lands here, yearly ones included.
                    // They keep showBreakdown true but show the no-ads explanation with a 24-pixel
                    // bottom margin instead of a price.
                    if (extraTag.contains("ao")) {
                        // ads-only plan
                        showBreakdown = true;
                        TextView info = itemView.findViewById(R.id.tier_info_description);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.bottomMargin = 24; // Set bottom margin to 24px
                        info.setLayoutParams(layoutParams);
                        AppLog.debug("i", "populatePurchaseScreen show price breakdown true -- is ads only");
                        info.setText(R.string.no_ads_explanation);
                    }
                }
            }
        }

        AppLog.debug("i", "sku title ["+product.e+"] desc ["+product.g+"]");
        TextView info = itemView.findViewById(R.id.tier_info_description);
        info.setVisibility(View.VISIBLE);
        // A breakdown or no-ads text set above is left in place. Otherwise the description falls
        // back as in CompactTierView: it shows product.g unless that is empty, equal to product.e,
        // or contained in it.
        if (!showBreakdown) {
            if (product.g.length() == 0 || product.g.equals(product.e) || product.e.contains(product.g)) {
                AppLog.debug("i", "populatePurchaseScreen show a different description");
                j_2 product = this.product;
                if ("subs".equalsIgnoreCase(product.d)) {
                    info.setText(R.string.subscription_default_text);
                } else {
                    info.setText(R.string.one_off_default_text_android);
                }
            } else {
                info.setText(product.g);
                AppLog.debug("i", "populatePurchaseScreen show default product description: "+product.g);
            }
        }

        // Show "popular" flag
        if (!this.selected || extraTag.contains("ao")) {
            AppLog.debug("i", "populatePurchaseScreen not highlighted and not an offer");
            itemView.findViewById(R.id.tier_popular_text).setVisibility(View.INVISIBLE);
            if (this.offerDetails != null) {
                AppLog.debug("i", "populatePurchaseScreen not highlighted and is an offer");
                itemView.findViewById(R.id.offer_sticker_unselected).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tier_popular_text).setVisibility(View.GONE);
                this.offerContainer.setVisibility(View.GONE);
            }
        } else {
            AppLog.debug("i", "populatePurchaseScreen highlighted and not an offer");
            itemView.findViewById(R.id.tier_popular_text).setVisibility(this.popular ? View.VISIBLE : View.INVISIBLE);
            if (this.offerDetails != null) {
                AppLog.debug("i", "populatePurchaseScreen highlighted and is offer");
                itemView.findViewById(R.id.offer_sticker_unselected).setVisibility(View.GONE);
                itemView.findViewById(R.id.tier_popular_text).setVisibility(View.VISIBLE);
                TextView offerText = itemView.findViewById(R.id.tier_popular_text);
                offerText.setText(R.string.limited_time_offer);
                this.offerContainer.setVisibility(View.VISIBLE);
            }
        }

        // "ao" plans show the app name followed by the no-ads text. Other plans keep this line's
        // space with INVISIBLE.
        if (extraTag.contains("ao")) {
            AppLog.debug("i", "populatePurchaseScreen is ads only - show alternative text");
            TextView alst = itemView.findViewById(R.id.tier_alternative_text);
            String str = context.getString(R.string.app_name) + " " + context.getString(R.string.no_ads);
            alst.setText(str);
            itemView.findViewById(R.id.tier_alternative_text).setVisibility(View.VISIBLE);
        } else {
            AppLog.debug("i", "populatePurchaseScreen not ads only - hide alternative text");
            itemView.findViewById(R.id.tier_alternative_text).setVisibility(View.INVISIBLE);
        }

        // The description shows for "ao" plans and for selected tiers. Other tiers make it
        // INVISIBLE so the cell keeps its height.
        if (extraTag.contains("ao")) {
            AppLog.debug("i", "populatePurchaseScreen is ads only - show description");
            info.setVisibility(View.VISIBLE);
        } else if (this.selected) {
            AppLog.debug("i", "populatePurchaseScreen not ads only and is highlighted - show description");
            info.setVisibility(View.VISIBLE);
        } else {
            AppLog.debug("i", "populatePurchaseScreen not ads only and not highlighted - hide description");
            info.setVisibility(View.INVISIBLE);
        }

        Configuration config = itemView.getResources().getConfiguration();
        // Unselected tiers shrink to 0.95 on screens over 360dp and to 0.96 otherwise. Selected
        // tiers grow to 1.05 only on the wider screens.
        float scale1 = config.smallestScreenWidthDp > 360 ? 0.95f : 0.96f;
        float scale2 = config.smallestScreenWidthDp > 360 ? 1.05f : 1.0f;

        // Scale the cells depending upon whether they're selected or not
        if (this.selected) {
            // Scale buttons and animate if necessary
            itemView.setBackgroundResource(R.drawable.sub_tier_background_selected);
            itemView.setScaleX(scale2);
            itemView.setScaleY(scale2);
            itemView.bringToFront();
            if (animation != null) {
                animation.playAnimation();
                animation.setVisibility(View.VISIBLE);
            }
        } else {
            // Scale buttons and animate if necessary
            itemView.setBackgroundResource(R.drawable.sub_tier_background);
            itemView.setScaleX(scale1);
            itemView.setScaleY(scale1);
            if (animation != null) {
                animation.cancelAnimation();
                animation.setVisibility(View.GONE);
            }
        }

        BillingHandler billingHandler = BillingHandler.getInstance();
        // Hides an "ao" tier when BillingHandler reports an ads-only yearly purchase; every other
        // tier is made visible.
        if (billingHandler.hasAdsOnlyYearlyPurchase() && extraTag.contains("ao")) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }
}
