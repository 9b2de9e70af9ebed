/*
 * Fills in one compact price tier cell of a purchase screen from a billing product. populate first
 * decides whether this tier matches the chosen one. It then takes the price text, raw price and
 * currency either from the last phase of the matching subscription offer or from the one-off
 * product. From these it sets the period label, monthly breakdown, description, popular flag,
 * scale, background and animation of itemView. Callers set product, productId, itemView and the
 * plan ids, then call populateSelected, populateUnselected or populate with the currently chosen
 * tier.
 */
package com.melvovio.subscription.library;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.teldera.tube.Market.R;
import offers.OfferFinder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

public final class CompactTierView {
    public String badgeText;
    public String offerId;
    public String basePlanId;
    public String tag;
    /**
     * Product drawn by this cell; its d field is compared with "subs" to choose between the
     * subscription and one-off paths.
     */
    public c3.j_2 product;
    public boolean popular;
    /**
     * Starts true and is switched off by populate when no monthly price can be shown. Because
     * populate only enters the breakdown step while this is true, it stays off for later calls.
     */
    public boolean showBreakdown = true;
    public String productId;
    /**
     * Recomputed at the start of every populate call; the later layout steps read it.
     */
    public boolean selected;
    public View itemView;
    public LottieAnimationView animation;

    /**
     * Converts a price in millionths of a currency unit into a string for the default locale. It
     * divides by 1,000,000 and rounds half up to the currency's usual fraction digits: USD with
     * 4999166 gives 5.00, and JPY with 1200000000 gives 1200. A null code gives an empty string,
     * and an unknown code makes Currency.getInstance throw, which populate catches.
     */
    public static String formatPrice(String currencyCode, long priceMicros) {
        if (currencyCode == null) {
            return "";
        } else {
            AppLog.debug("k", "currency code[" + currencyCode + "] price[" + priceMicros + "]");
            Currency currency = Currency.getInstance(currencyCode);
            AppLog.debug("k", "currency matched[" + currency.getDisplayName() + "] symbol[" + currency.getSymbol() + "]");
            int decimals = currency.getDefaultFractionDigits();
            AppLog.debug("k", "currency decimals[" + currency.getDefaultFractionDigits() + "]");
            BigDecimal decimalPrice = new BigDecimal(priceMicros).divide(new BigDecimal(1000000), decimals, RoundingMode.HALF_UP);
            DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
            numberFormat.setCurrency(currency);
            AppLog.debug("k", "currency result[" + numberFormat.format(decimalPrice) + "]");
            return numberFormat.format(decimalPrice);
        }
    }

    /** Draws this tier as the chosen one. */
    public final void populateSelected() {
        populate(this);
    }

    /** Draws this tier as not chosen: no tier without a product id matches it. */
    public final void populateUnselected() {
        populate(new CompactTierView());
    }

    /**
     * Recomputes selected from selectedTier, then redraws every part of itemView. productId and
     * product are dereferenced without checks, so both must be non-null.
     */
    public final void populate(CompactTierView selectedTier) {
        // Determine if this tier is the selected one
        if (this.basePlanId != null && this.offerId != null) {
            // With both plan ids set, the product, base plan and offer must all equal the chosen
            // tier's.
            this.selected = this.productId.equals(selectedTier.productId) &&
                    this.basePlanId.equals(selectedTier.basePlanId) &&
                    this.offerId.equals(selectedTier.offerId);
        } else if (this.basePlanId != null) {
            // A base plan without an offer matches only a chosen tier that also has no offer, so a
            // plain plan and one of its offers are not selected together.
            this.selected = this.productId.equals(selectedTier.productId) &&
                    this.basePlanId.equals(selectedTier.basePlanId) &&
                    selectedTier.offerId == null;
        } else {
            // A tier with neither id matches by productId alone, and only when the chosen tier has
            // no plan ids either.
            this.selected = this.productId.equals(selectedTier.productId) &&
                    selectedTier.basePlanId == null &&
                    selectedTier.offerId == null;
        }

        AppLog.debug("k", "populatePurchaseScreen");
        AppLog.debug("k", "populatePurchaseScreen product id [" + product.c + "]");
        String price;
        String frequency;
        long rawPrice;
        String currencyCode;

        if ("subs".equalsIgnoreCase(product.d)) {
            AppLog.debug("k", "populatePurchaseScreen sub");
            // Subscription product logic
            List offers = OfferFinder.findOffers(product, basePlanId, offerId);
            // Only the first result from OfferFinder is used. When it is null, the price,
            // frequency, raw price and currency are left null or zero.
            c3.i_2 offerDetails = (c3.i_2) offers.get(0);

            price = null;

            if (offerDetails != null) {
                AppLog.debug("k", "populatePurchaseScreen matched to base plan and offer");
                List<c3.h_2> phases = offerDetails.d.b;
                c3.h_2 phase = phases.get(phases.size() - 1); // last phase
                price = phase.a;
                frequency = phase.d;
                rawPrice = phase.b;
                currencyCode = phase.c;
            } else {
                frequency = null;
                rawPrice = 0L;
                currencyCode = null;
            }
        } else {
            AppLog.debug("k", "populatePurchaseScreen IAP");
            // One-off products take the price text, raw price and currency from product.a(). The
            // product's d value becomes the frequency, so the switch can reach the "inapp" case.
            price = product.a().a;
            rawPrice = product.a().b;
            currencyCode = product.a().c;
            frequency = product.d;
        }
        AppLog.debug("k", "price = "+price);
        // Set details
        TextView name = itemView.findViewById(R.id.tier_subtitle_text);

        // Store the subscription months in a more accessible way
        int subscriptionMonths = 0;

        // Set the tier name based on subscription period
        switch (frequency) {
            // Frequencies are ISO 8601 period codes. subscriptionMonths becomes the divisor for
            // the monthly breakdown and stays 0 for weekly, one-off and unrecognised periods,
            // which turns the breakdown off.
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

        TextView title = itemView.findViewById(R.id.tier_title_text);
        // Shows the price text exactly as received, without reformatting it.
        title.setText(price);

        // Only subscriptions take part in the breakdown; for one-off products showBreakdown is
        // left as it was.
        if (this.showBreakdown) {
            c3.j_2 product = this.product;
            if ("subs".equalsIgnoreCase(product.d)) {
                if (subscriptionMonths == 0) {
                    showBreakdown = false;
                } else {
                    try {
                        TextView info = itemView.findViewById(R.id.tier_monthly_price_text);
                        // The division is integer long division done before formatting. A yearly
                        // 59990000 becomes 4999166 per month and formats as 5.00 in a two-decimal
                        // currency. Any exception here, such as an unknown currency code, hides
                        // the breakdown instead of failing the whole cell.
                        String monthlyPriceString =  formatPrice(currencyCode, rawPrice / (long)subscriptionMonths);
                        info.setText(monthlyPriceString);
                        AppLog.debug("k", "monthlyPriceString = "+monthlyPriceString);
                    } catch (Exception e) {
                        showBreakdown = false;
                        e.printStackTrace();
                    }
                }
            }
        }

        AppLog.debug("k", "sku title ["+product.e+"] desc ["+product.g+"]");
        TextView info = itemView.findViewById(R.id.tier_info_description);
        info.setVisibility(View.VISIBLE);
        // Replaces product.g with a generic subscription or one-off text when it is empty, equal
        // to product.e, or contained in product.e.
        if (product.g.length() == 0 || product.g.equals(product.e) || product.e.contains(product.g)) {
            c3.j_2 product = this.product;
            if ("subs".equalsIgnoreCase(product.d)) {
                info.setText(R.string.subscription_default_text);
            } else {
                info.setText(R.string.one_off_default_text_android);
            }
        } else {
            info.setText(product.g);
        }

        // Show "popular" flag
        if (this.selected) {
            // The popular label appears only on the selected tier, and only when popular is true.
            itemView.findViewById(R.id.tier_popular_text).setVisibility(this.popular ? View.VISIBLE : View.GONE);
        } else {
            itemView.findViewById(R.id.tier_popular_text).setVisibility(View.GONE);
        }

        // Show compact features according to subscription
        if (this.selected) {
            itemView.findViewById(R.id.tier_info_bottom).setVisibility(View.VISIBLE);
            // A selected subscription with a working breakdown swaps the description for the
            // per-month price row. Otherwise the description shows and that row is hidden.
            if (this.showBreakdown && "subs".equalsIgnoreCase(this.product.d)) {
                info.setVisibility(View.GONE);
                itemView.findViewById(R.id.tier_monthly_just).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tier_monthly_price_text).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tier_per_month).setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tier_monthly_just).setVisibility(View.GONE);
                itemView.findViewById(R.id.tier_monthly_price_text).setVisibility(View.GONE);
                itemView.findViewById(R.id.tier_per_month).setVisibility(View.GONE);
            }
        } else {
            // Unselected tiers hide the bottom area, the monthly row and the description together.
            itemView.findViewById(R.id.tier_info_bottom).setVisibility(View.GONE);
            itemView.findViewById(R.id.tier_monthly_just).setVisibility(View.GONE);
            itemView.findViewById(R.id.tier_monthly_price_text).setVisibility(View.GONE);
            itemView.findViewById(R.id.tier_per_month).setVisibility(View.GONE);
            info.setVisibility(View.GONE);
        }
        Configuration config = itemView.getResources().getConfiguration();
        // When the smallest screen width is over 360dp, tiers scale to 0.95 unselected and 1.05
        // selected. On narrower screens they scale to 0.80 and 1.0, so a selected tier stays at
        // its normal size there.
        float scale1 = config.smallestScreenWidthDp > 360 ? 0.95f : 0.80f;
        float scale2 = config.smallestScreenWidthDp > 360 ? 1.05f : 1.0f;

        // Scale the cells depending upon whether they're selected or not
        if (this.selected) {
            // Scale buttons and animate if necessary
            itemView.setBackgroundResource(R.drawable.sub_tier_background_selected);
            itemView.setScaleX(scale2);
            itemView.setScaleY(scale2);
            // Draws the enlarged selected cell above its neighbours.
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

        // Make sure the tier is visible
        itemView.setVisibility(View.VISIBLE);
    }
}
