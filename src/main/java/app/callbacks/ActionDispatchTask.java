/*
 * Packs a target object with an integer kind so one Runnable class can carry many different
 * deferred actions; run() switches on kind, casts the target to the type that branch expects and
 * acts on it. Most kinds simply pass the target to a static method of another class. A few hold
 * their own logic: requesting the next ad after an interstitial closes, subscription-screen
 * callbacks and pager refreshes, filling the free-trial labels from billing product data, and
 * building the subscription SKU lists from remote config with built-in defaults as fallback. The
 * caller must pair each kind with a target of the matching class, because a mismatch only fails,
 * with ClassCastException, when run() executes.
 */
package app.callbacks;

import android.view.View;
import android.webkit.WebView;

import com.inmobi.media.be;
import com.inmobi.media.dd;
import com.inmobi.media.gb;
import com.inmobi.media.h2_2;
import com.inmobi.media.j1_2;
import com.inmobi.media.je;
import com.inmobi.media.l0_2;
import com.inmobi.media.l0_2;
import com.inmobi.media.n4_2;
import com.inmobi.media.o2_2;
import com.inmobi.media.s0_2;
import com.inmobi.media.s7_2;
import com.inmobi.media.v1_2;
import com.inmobi.media.vd;
import com.inmobi.media.w2_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.DefaultSku;
import com.melvovio.subscription.library.FragmentHost;
import com.melvovio.subscription.library.FreeTrialOfferView;
import com.melvovio.subscription.library.PrimaryChoicesFragment;
import com.melvovio.subscription.library.SkuListCallback;
import com.melvovio.subscription.library.StateHolder;
import com.melvovio.subscription.library.SubscriptionAnimator;
import com.melvovio.subscription.library.SubscriptionDialog;
import com.melvovio.subscription.library.SubscriptionResultCallback;
import com.melvovio.subscription.library.UpsellOffers;
import com.teldera.tube.Market.R;
import com.vungle.ads.BaseAd;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor;

import ads.consent.AdLogger;
import ads.consent.BlendedInterstitialController;
import ads.consent.InterstitialRefreshManager;
import ads.consent.RefreshManager;
import ads.consent.RetryTimerTask;
import app.analytics.Analytics;
import config.DefaultSkus;
import jobs.PendingJob;
import config.RemoteConfig;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
    Runnable that performs one of several deferred actions on its target,
    selected by kind.
 */
public final class ActionDispatchTask implements Runnable {
    /**
     * Selects the branch in run(). It is final, so an instance performs the same action every time
     * it runs.
     */
    private final int kind;
    /**
     * Typed as Object because each kind expects a different class. The branches for kinds 19, 20
     * and 25 check for null before calling into the target.
     */
    private final Object target;

    /**
     * Target comes first and kind second. Nothing here checks that the target's class suits the
     * kind.
     */
    public ActionDispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Kinds 0 to 15 only cast the target and pass it to a static method. The cast is
                // the only point where a wrong kind/target pairing shows up.
                be.a((be) target);
                break;
            }
            case 1: {
                dd.a((Map) target);
                break;
            }
            case 2: {
                gb.a((gb) target);
                break;
            }
            case 3: {
                h2_2.b_2.a.a((WebView) target);
                break;
            }
            case 4: {
                j1_2.a((j1_2) target);
                break;
            }
            case 5: {
                je.a((je) target);
                break;
            }
            case 6: {
                l0_2.c.a((l0_2) target);
                break;
            }
            case 7: {
                n4_2.a((n4_2) target);
                break;
            }
            case 8: {
                o2_2.b_2.a((List) target);
                break;
            }
            case 9: {
                s0_2.a((s0_2) target);
                break;
            }
            case 10: {
                s7_2.a((s7_2) target);
                break;
            }
            case 11: {
                v1_2.a((v1_2) target);
                break;
            }
            case 12: {
                vd.a((vd) target);
                break;
            }
            case 13: {
                w2_2.a((w2_2) target);
                break;
            }
            case 14: {
                InMobiUnifiedIdService.a((InMobiUserDataModel) target);
                break;
            }
            case 15: {
                InMobiUnifiedIdService.b((InMobiUnifiedIdInterface) target);
                break;
            }
            case 16: {
                // Kind 16 runs after an interstitial is dismissed. The next campaign is preloaded
                // with the referenced activity, and this manager as the second argument, only
                // while that reference is non-null and not cleared. Otherwise the request is
                // skipped and only logged.
                RefreshManager instance = ((RefreshManager) target);
                RefreshManager refreshManager = RefreshManager.instance;
                AdLogger.logDebug("j", "onInterstitialDismissed Ad dismissed - request next ad");
                Reference activityRef = instance.activityRef;
                if (activityRef != null && activityRef.get() != null) {
                    BlendedInterstitialController.getInstance().preLoadCampaign(
                            (androidx.fragment.app.FragmentActivity) instance.activityRef.get(), instance);
                } else {
                    AdLogger.logDebug("j", "onInterstitialDismissed Ad dismissed - cannot request next ad due to app state");
                }
                break;
            }
            case 17: {
                // Kinds 17 and 18 receive a RetryTimerTask and act on the object in its target
                // field. That field must hold a RefreshManager for kind 17 and an
                // InterstitialRefreshManager for kind 18.
                RefreshManager refreshManager = (RefreshManager) ((RetryTimerTask) target).target;
                refreshManager.showTimedInterstitial();
                break;
            }
            case 18: {
                InterstitialRefreshManager instance = (InterstitialRefreshManager) ((RetryTimerTask) target).target;
                instance.showCampaignNow();
                break;
            }
            case 19: {
                // Kinds 19 and 20 do nothing when the target is null. Otherwise they report false
                // to the result callback, or call showOffersUpsell with false.
                SubscriptionResultCallback resultCallback = (SubscriptionResultCallback) target;
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                    break;
                }
                break;
            }
            case 20: {
                UpsellOffers offers = (UpsellOffers) target;
                if (offers != null) {
                    offers.showOffersUpsell(false);
                    break;
                }
                break;
            }
            case 21: {
                SubscriptionAnimator animator = (SubscriptionAnimator) target;
                // The overlay is hidden first, and only then is the host, if one is set, told the
                // flow is complete.
                animator.hideOverlay();
                FragmentHost callbacks = animator.callbacks;
                if (callbacks != null) {
                    callbacks.onComplete();
                    break;
                }
                break;
            }
            case 22: {
                final PrimaryChoicesFragment fragment = (PrimaryChoicesFragment) target;
                // Kinds 22 and 23 store the pager's current height and then rebuild the adapter.
                // getHeight() reads 0 until the pager has been laid out, so the stored value is
                // only meaningful after layout.
                fragment.pagerHeight = fragment.pager.getHeight();
                fragment.refreshPagerAdapter();
                break;
            }
            case 23: {
                final SubscriptionDialog dialog = (SubscriptionDialog) target;
                dialog.pagerHeight = dialog.pager.getHeight();
                dialog.refreshPagerAdapter();
                break;
            }
            case 24: {
                FreeTrialOfferView freeTrialOfferView = (FreeTrialOfferView) target;
                // Kind 24 fills the free-trial view from a billing product. With no product, the
                // upgrade button is hidden and the view takes its decline path instead.
                c3.j_2 billingProduct = freeTrialOfferView.product.product;
                AppLog.debug("r0", "refreshButtons sku [" + billingProduct + "]");
                if (billingProduct == null) {
                    AppLog.debug("r0",
                            "refreshButtons but have no sku, can't offer user a free trial today");
                    freeTrialOfferView.upgradeButton.setVisibility(View.GONE);
                    freeTrialOfferView.onDeclineClicked();
                    break;
                } else {
                    freeTrialOfferView.upgradeButton.setVisibility(View.VISIBLE);
                    // Only the first offer's pricing phases are read. A null or empty list throws
                    // inside the try and is caught, which leaves the labels unchanged even though
                    // the button was already made visible.
                    final List<c3.i_2> offerList = billingProduct.j;
                    try {
                        final List<c3.h_2> phases = offerList.get(0).d.b;
                        // The last phase supplies the price string used in either label. With two
                        // phases, a trial and then a recurring one, it comes from the second.
                        final String formattedPrice = phases.get(phases.size() - 1).a;
                        final String string = freeTrialOfferView.bottomText.getContext().getString(R.string.cancel_anytime);
                        AppLog.debug("r0", "refreshButtons bottom says [" + string + "]");
                        freeTrialOfferView.bottomText.setText(string);
                        // More than one phase is treated as a trial followed by a paid period. The
                        // one-time-offer view is shown and the top text combines the trial day
                        // count with the later price.
                        if (phases.size() > 1) {
                            freeTrialOfferView.oneTimeOfferView.setVisibility(View.VISIBLE);

                            final String billingPeriod = phases.get(0).d;
                            AppLog.debug("r0", "refreshButtons trial free period = " + billingPeriod);

                            // Single-digit day count from an ISO period such as "P7D"; otherwise 3
                            int n = 3;
                            // For example, "P7D" gives 7. "P14D" has '4' rather than 'D' at index
                            // 2, so it keeps 3, and "P1W" also keeps 3.
                            if (billingPeriod.length() > 2 && billingPeriod.charAt(2) == 'D' && Character.isDigit(billingPeriod.charAt(1))) {
                                n = Integer.parseInt(billingPeriod.substring(1, 2));
                            }
                            AppLog.debug("r0", "refreshButtons top says [" + freeTrialOfferView.topText.getContext().getString(R.string.free_trial_try_free, n, formattedPrice) + "]");
                            freeTrialOfferView.topText.setText(freeTrialOfferView.topText.getContext().getString(R.string.free_trial_try_free, n, formattedPrice));
                            break;
                        } else {
                            // A single phase means no trial: the one-time-offer view is hidden and
                            // the top text shows only a price.
                            AppLog.debug("r0", "refreshButtons 1 phase");
                            freeTrialOfferView.oneTimeOfferView.setVisibility(View.GONE);
                            String priceText;
                            // Only products whose type is "subs" (any case) get a period suffix.
                            // Other types use billingProduct.a().a as it stands.
                            if ("subs".equalsIgnoreCase(billingProduct.d)) {
                                final List<c3.h_2> lastPhases = offerList.get(0).d.b;
                                final c3.h_2 pricingPhase = lastPhases.get(lastPhases.size() - 1);
                                int n = -1;
                                // The period is mapped to an index, and the index to a suffix. For
                                // example, "P1Y" gives 3, so a price p becomes p, a space and the
                                // time_yearly text. Any other period, such as "P2W", leaves n at
                                // -1 and the price without a suffix.
                                switch (pricingPhase.d) {
                                    case "P1W": {
                                        n = 4;
                                        break;
                                    }
                                    case "P1Y": {
                                        n = 3;
                                        break;
                                    }
                                    case "P6M": {
                                        n = 2;
                                        break;
                                    }
                                    case "P3M": {
                                        n = 1;
                                        break;
                                    }
                                    case "P1M": {
                                        n = 0;
                                        break;
                                    }
                                }
                                String price = pricingPhase.a;
                                switch (n) {
                                    case 0: {
                                        price = price + " " + freeTrialOfferView.topText.getContext().getString(R.string.time_monthly);
                                        break;
                                    }
                                    case 1: {
                                        price = price + " " + freeTrialOfferView.topText.getContext().getString(R.string.time_quarterly);
                                        break;
                                    }
                                    case 2: {
                                        price = price + " " + freeTrialOfferView.topText.getContext().getString(R.string.time_twice_yearly);
                                        break;
                                    }
                                    case 3: {
                                        price = price + " " + freeTrialOfferView.topText.getContext().getString(R.string.time_yearly);
                                        break;
                                    }
                                    case 4: {
                                        price += " " + freeTrialOfferView.topText.getContext().getString(R.string.time_weekly);
                                        break;
                                    }
                                }
                                priceText = price;
                            } else {
                                priceText = billingProduct.a().a;
                            }
                            AppLog.debug("r0", "price = " + priceText);
                            freeTrialOfferView.topText.setText(priceText);
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
            case 25: {
                SkuListCallback skuListCallback = (SkuListCallback) target;
                final int configState = com.bumptech.glide.d_2.e;
                final RemoteConfig remoteConfig = RemoteConfig.getInstance();
                // Kind 25 uses the remote format only when it is non-empty and the d_2.p() check
                // returns true. A false result or an exception logs a warning event, while an
                // empty or null string goes to the defaults without a warning.
                String format = remoteConfig.getString("subscription_screen_format");
                AppLog.debug("d", "getSkus, remote config ready");
                AppLog.debug("d", "getSkus, remote = [" + format + "]");
                boolean valid = false;
                if (format != null && format.length() > 0) {
                    try {
                        valid = com.bumptech.glide.d_2.p();
                        if (valid) {
                            AppLog.debug("d", "getSkus remotes are valid");
                        } else {
                            AppLog.error("d", "remote config parse issue, warn analytics");
                            Analytics.logEvent("WARNING_remote_subscriptions_invalid");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLog.error("d", "remote config parse issue, warn analytics");
                        Analytics.logEvent("WARNING_remote_subscriptions_invalid");
                    }
                } else {
                    AppLog.debug("d", "getSkus, remote config had no info, skip to defaults");
                }
                // items collects ids whose slot type is exactly "subscription", and source
                // collects every other id.
                final StateHolder stateHolder = new StateHolder();
                List<String> source = (List<String>) stateHolder.source;
                if (valid) {
                    AppLog.debug("d", "getSkus valid remotes, open json");
                    try {
                        // Slots are read in the order left, center, right, and a slot without
                        // android_id is skipped. A missing "type" key or malformed JSON throws,
                        // which abandons the remaining slots but keeps any ids already added.
                        final JSONObject jsonObject = new JSONObject(format);
                        if (jsonObject.has("left")) {
                            final JSONObject leftObject = jsonObject.getJSONObject("left");
                            if (leftObject.has("android_id")) {
                                if ("subscription".equals(leftObject.getString("type"))) {
                                    final List<String> items = (List<String>) stateHolder.items;
                                    items.add(leftObject.getString("android_id"));
                                } else {
                                    source.add(leftObject.getString("android_id"));
                                }
                            }
                        }
                        if (jsonObject.has("center")) {
                            final JSONObject centerObject = jsonObject.getJSONObject("center");
                            if (centerObject.has("android_id")) {
                                if ("subscription".equals(centerObject.getString("type"))) {
                                    final List<String> items = (List<String>) stateHolder.items;
                                    items.add(centerObject.getString("android_id"));
                                } else {
                                    source.add(centerObject.getString("android_id"));
                                }
                            }
                        }
                        if (jsonObject.has("right")) {
                            final JSONObject rightObject = jsonObject.getJSONObject("right");
                            if (rightObject.has("android_id")) {
                                if ("subscription".equals(rightObject.getString("type"))) {
                                    final List<String> items = (List<String>) stateHolder.items;
                                    items.add(rightObject.getString("android_id"));
                                } else {
                                    source.add(rightObject.getString("android_id"));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLog.error("d", "getSkus open json exception, fallback");
                    }
                } else {
                    AppLog.error("d", "getSkus invalid json, fallback");
                }
                final int size = ((List<String>) stateHolder.items).size();
                final int sourceSize = source.size();
                // Nothing usable from remote config: fall back to the built-in SKUs
                if (size + sourceSize == 0) {
                    BillingHandler.getInstance();
                    // Defaults are split by productType, compared case-insensitively with "subs",
                    // unlike the exact "subscription" check used for remote slots. Because the
                    // check above counts both lists, a single remote id suppresses every default.
                    final List<DefaultSku> list = new ArrayList<DefaultSku>(Arrays.asList(DefaultSkus.DEFAULT_SKUS));
                    for (final DefaultSku defaultSku : list) {
                        if ("subs".equalsIgnoreCase(defaultSku.productType)) {
                            final List<String> items = (List<String>) stateHolder.items;
                            items.add(defaultSku.productId);
                        } else {
                            source.add(defaultSku.productId);
                        }
                    }
                }
                AppLog.debug("d", "getSkus send skus");
                // With a null callback, the lists are built and then discarded.
                if (skuListCallback != null) {
                    skuListCallback.onSkusAvailable(stateHolder);
                    break;
                }
                break;
            }
            case 26: {
                com.vungle.ads.j_2.c((VungleThreadPoolExecutor) target);
                break;
            }
            case 27: {
                BaseAd.b((BaseAd) target);
                break;
            }
            case 28: {
                VungleInitializer.a((com.vungle.ads.d0_2) target);
                break;
            }
            default: {
                // Every kind not matched above, including negative values, lands here, so such
                // tasks must carry a PendingJob.
                PendingJob.execute((PendingJob) target);
                break;
            }
        }
    }
}
