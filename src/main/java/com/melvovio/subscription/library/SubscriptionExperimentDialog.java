/*
 * Shows a full-screen subscription upsell dialog: it inflates a themed layout and hands its
 * functionality section, with a new SubscriptionPurchaseScreen, to setupControllers. It also
 * builds a pager of feature cards with a tab indicator, a video and terms text, and stores itself
 * in StateHolder. onScreenBoundsChanged then lays the screen out around the system bars: it
 * offsets the close button and header by the top inset, lifts the buttons and terms above the
 * bottom inset, and sizes the scrollable area to the space left. The view fields it reads are
 * assigned in onViewCreated, so that method must run before any bounds update.
 */
package com.melvovio.subscription.library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.teldera.tube.Market.R;
import config.DefaultSkus;

import java.util.ArrayList;

public class SubscriptionExperimentDialog extends SubscriptionDialog implements Refreshable {
	public static final int DEFAULT_FLAG = 0;
	public ScrollView scrollView;
	public ViewPager2 infoPager;
	public ViewGroup headerView;
	public TextView subscriptionTypeText;
	public ViewGroup scrollableArea;
	public ViewGroup upsellButtonLayout;
	public View buttonPlaceholder;
	public ImageButton closeButton;
	public TextView termsText;

	@Override
	public final void onScreenBoundsChanged(int topPx, int bottomPx) {
		AppLog.debug("i0", "onScreenBoundsChanged top[" + topPx + "] bottom[" + bottomPx + "]");

		// A null context means the fragment is not attached, so no resources can be read and
		// nothing is moved.
		if (getContext() == null) {
			// view is not ready
			return;
		}
		// Move the close button below the status bar of the device
		RelativeLayout.LayoutParams closeButtonLayoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		int verticalHalfMarginPixels = getContext().getResources().getDimensionPixelSize(R.dimen.vertical_half_margin);
		// With a 63 px top inset and a 16 px half margin the close button sits at 79 px. The
		// margin is rewritten only when it differs and the inset is positive, so a zero inset
		// keeps the layout's own margin.
		int closeButtonMargin = topPx + verticalHalfMarginPixels;
		if (closeButtonLayoutParams.topMargin != closeButtonMargin && topPx > 0) {
			AppLog.debug("i0", "onScreenBoundsChanged changed closeButtonLayoutParams to " + closeButtonMargin);
			closeButtonLayoutParams.topMargin = closeButtonMargin;
			closeButton.setLayoutParams(closeButtonLayoutParams);
		}

		RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		// The header only moves down, to 8 px less than the inset. With a 63 px inset and a margin
		// of 0 it becomes 55, and because 63 stays above 55, later calls with that inset write the
		// same value again.
		if (topPx > headerLayoutParams.topMargin) {
			// Push the header below the statusbar
			AppLog.debug("i0", "onScreenBoundsChanged changed headerParams to " + topPx);
			headerLayoutParams.topMargin = topPx - 8;
			headerView.setLayoutParams(headerLayoutParams);
		}


		AppLog.debug("i0", "header height " + headerView.getHeight());

		// Put the upsell buttons above the back button navbar
		RelativeLayout.LayoutParams upsellButtonLayoutParams = (RelativeLayout.LayoutParams) upsellButtonLayout.getLayoutParams();
		upsellButtonLayoutParams.bottomMargin = bottomPx;
		upsellButtonLayout.setLayoutParams(upsellButtonLayoutParams);

		// Put the terms text above the upsell buttons
		LinearLayout.LayoutParams termsTextLayoutParams = (LinearLayout.LayoutParams) termsText.getLayoutParams();
		// getHeight returns the last measured size, so before the first layout pass it is 0 and
		// the terms sit only bottomPx above the edge.
		termsTextLayoutParams.bottomMargin = bottomPx + upsellButtonLayout.getHeight();
		termsText.setLayoutParams(termsTextLayoutParams);

		int buttonLayoutHeight = upsellButtonLayout.getHeight();
		AppLog.debug("i0", "set height of buttons to " + buttonLayoutHeight);
		RelativeLayout.LayoutParams buttonPlaceholderLayoutParams = (RelativeLayout.LayoutParams) buttonPlaceholder.getLayoutParams();
		int verticalDoubleMarginPixels = getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin);
		// The placeholder reserves the button area's height, less a double vertical margin, inside
		// the scroll content.
		buttonPlaceholderLayoutParams.height = buttonLayoutHeight - verticalDoubleMarginPixels;
		buttonPlaceholder.setLayoutParams(buttonPlaceholderLayoutParams);

		int sHeight = this.scrollView.getHeight();
		int headerHeight = topPx + headerView.getHeight() + bottomPx;
		// The space left for the scrollable area is the scroll view height minus both insets, the
		// header and a double margin; for example 2400 − (63 + 500 + 48) − 64 = 1725.
		int contentHeight = sHeight - (headerHeight + getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin));

		AppLog.debug("i0", "scroll height " + scrollView.getHeight());
		AppLog.debug("i0", "set height of info area to " + contentHeight);

		// Simplify the header because the screen is really small
		boolean extremeDensityFlatter = Resources.getSystem().getDisplayMetrics().density <= 1.0f;
		// Below 1500 px of content, or on a display density of 1.0 or less, the header is
		// compacted: the icon holder is removed, padding is set in raw pixels and the type text is
		// centred. Nothing here restores the full header if the space later grows.
		if (contentHeight < 1500 || extremeDensityFlatter) {
			headerView.findViewById(R.id.header_icon_holder).setVisibility(View.GONE);
			LinearLayout subscriptionHeaderContent = headerView.findViewById(R.id.subscription_header_content);
			RelativeLayout.LayoutParams subscriptionHeaderContentLayoutParams = (RelativeLayout.LayoutParams) subscriptionHeaderContent.getLayoutParams();
			subscriptionHeaderContent.setPadding(8, 16, 16, 8);
			subscriptionHeaderContent.setLayoutParams(subscriptionHeaderContentLayoutParams);
			LinearLayout.LayoutParams s = (LinearLayout.LayoutParams) subscriptionTypeText.getLayoutParams();
			s.gravity = Gravity.CENTER;
			subscriptionTypeText.setLayoutParams(s);
		}

		LinearLayout.LayoutParams scrollableAreaLayoutParams = (LinearLayout.LayoutParams) scrollableArea.getLayoutParams();
		scrollableAreaLayoutParams.height = contentHeight;
		// The area is pushed below the header by the top inset plus the header's current height,
		// matching where the header was placed above.
		scrollableAreaLayoutParams.topMargin = topPx + headerView.getHeight();
		if (contentHeight < 2000 && !BillingHandler.getInstance().hasAdsOnlyYearlyPurchase()) {
			scrollableAreaLayoutParams.height = contentHeight;
		}

		scrollableArea.setLayoutParams(scrollableAreaLayoutParams);
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The style is applied with force before inflation so the inflated views resolve its
		// attributes.
		Context context = getContext();
		Resources.Theme theme = context.getTheme();
		theme.applyStyle(R.style.SubscriptionDialogTheme, true);
		return inflater.inflate(R.layout.subscription_experiment_upsell_dialog, container);
	}

	@Override
	public final void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// Arguments are loaded before fromOnboarding is read below.
		loadArguments();
		ViewGroup data = v.findViewById(R.id.subscription_experiment_functionality_section);
		setupControllers(v, new SubscriptionPurchaseScreen(), data);
		StateHolder lifecycleHelper = StateHolder.instance;
		lifecycleHelper.items = this;
		closeButton = v.findViewById(R.id.sub_close_button);
		closeButton.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 7));
		// The close button is hidden only for onboarding when the upsell is enabled and there is
		// no ads-only yearly purchase.
		if (fromOnboarding && BillingHandler.isSubscriptionUpsellEnabled()) {
			if (!(BillingHandler.getInstance().hasAdsOnlyYearlyPurchase())) {
				closeButton.setVisibility(View.GONE);
			}
		}
		TabLayout pageIndicator = (TabLayout) v.findViewById(R.id.page_indicator);
		infoPager = (ViewPager2) v.findViewById(R.id.sub_info_pager);
		// Pager order is an optional intro page, four fixed feature cards, then the support,
		// automagic maps and official maps cards, each when its flag is set. Two fixed cards and
		// the support card share the priority_support tag, and both maps cards use maps.
		ArrayList<TierHeading> headings = new ArrayList<>();
		if (DefaultSkus.showIntroPage) {
			headings.add(new TierHeading());
		}
		headings.add(new TierHeading(R.drawable.subscription_feature_ads, R.string.vip_treatment,
				R.string.no_ads_ever, "no_ads"));
		headings.add(new TierHeading(R.drawable.subscription_feature_widgets, R.string.enhanced_widget,
				R.string.quick_access_status, "widget"));
		headings.add(new TierHeading(R.drawable.subscription_feature_first_last, R.string.first_last_times,
				R.string.early_birds_night_owls, "priority_support"));
		headings.add(new TierHeading(R.drawable.subscription_feature_exits, R.string.carriage_exits,
				R.string.quickly_change_speedy_exits, "priority_support"));
		if (DefaultSkus.prioritySupportEnabled) {
			headings.add(new TierHeading(R.drawable.subscription_feature_support, R.string.priority_support,
					R.string.priority_support_new, "priority_support"));
		}
		if (DefaultSkus.automagicMapsEnabled) {
			headings.add(new TierHeading(R.drawable.subscription_feature_maps, R.string.automagic_maps,
					R.string.automagic_maps_explanation, "maps"));
		}
		if (DefaultSkus.officialMapsEnabled) {
			headings.add(new TierHeading(R.drawable.subscription_feature_maps, R.string.official_maps,
					R.string.official_maps_explanation, "maps"));
		}
		setupPager(infoPager, headings);
		// The mediator is attached after setupPager so the tab indicator follows the pager's
		// pages.
		new TabLayoutMediator(pageIndicator, infoPager,
				new PageIndicatorTabs()
		).attach();

		VideoView videoView = v.findViewById(R.id.subscription_video);
		setupVideo(videoView);

		TextView appName = v.findViewById(R.id.subscription_app_name);
		// Kept as a field because onScreenBoundsChanged re-centres it on small screens.
		subscriptionTypeText = v.findViewById(R.id.subscription_subscription_type);

		appName.setText(getString(R.string.app_name));
		subscriptionTypeText.setText(DefaultSkus.subscriptionTypeName);

		// These four views are kept for onScreenBoundsChanged, which reads and rewrites their
		// layout params and heights.
		headerView = v.findViewById(R.id.subscription_header);
		scrollableArea = v.findViewById(R.id.scrollable_experiment_subscription_area);
		upsellButtonLayout = v.findViewById(R.id.upsell_button_layout);
		buttonPlaceholder = v.findViewById(R.id.button_placeholder);


		ImageView headerFadeImageView = v.findViewById(R.id.subscription_header_fade);

		// Hide the header fade
		headerFadeImageView.setVisibility(View.GONE);

		// The fade image starts hidden and is handed, together with 2, to the scroll listener.
		scrollView = v.findViewById(R.id.upsell_scroll);
		scrollView.setOnScrollChangeListener(new ScrollVisibilityListener(headerFadeImageView, 2));


		// Set up the terms text
		termsText = v.findViewById(R.id.subscription_terms_text);
		// termsText is kept as a field because onScreenBoundsChanged moves it above the upsell
		// buttons.
		setupTermsText(termsText);
	}

}
