/*
 * Builds the concrete upsell screen. onCreateView inflates the upsell layout under the dialog
 * theme. onViewCreated runs the setup methods shown in SubscriptionDialog with an
 * UpsellChoicesController, fills the feature pager and its tab indicator, plays the background
 * video, and finds the header, button, scroll and terms views. onScreenBoundsChanged, reached
 * through resizeLayout, uses those views to keep content clear of the status bar height at the top
 * and the navigation bar height at the bottom, and sizes the scrollable info area to the space
 * left. The fragment also records itself in StateHolder.instance.items.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.teldera.tube.Market.R;
import config.DefaultSkus;
import text.StringFormat;

import java.util.ArrayList;

public class UpsellScreenFragment extends PrimaryChoicesFragment implements Refreshable {
    public static final int INITIAL_POSITION = 0;
    public ViewGroup headerLayout;
    public ViewGroup buttonLayout;
    public View buttonPlaceholder;
    public ScrollView scrollView;
    public ViewGroup scrollableArea;
    public ImageButton closeButton;
    public TextView termsTextView;

    @Override
    public final void onScreenBoundsChanged(int top, int bottom) {
        AppLog.debug("y0", StringFormat.concat("onScreenBoundsChanged top[", top, "] bottom[", bottom, "]"));

        // Resources come from the context, so nothing is resized while the fragment is detached.
        if (getContext() == null) {
            return;
        }

        RelativeLayout.LayoutParams closeButtonLayoutParams = ((RelativeLayout.LayoutParams) closeButton.getLayoutParams());
        int newClose = top + getContext().getResources().getDimensionPixelSize(R.dimen.vertical_half_margin);

        // Requiring top > 0 keeps an unknown status bar height from pulling the close button up to
        // just the half margin.
        if (closeButtonLayoutParams.topMargin != newClose && top > 0) {
            AppLog.debug("y0", "onScreenBoundsChanged changed closeButtonLayoutParams to " + newClose);
            closeButtonLayoutParams.topMargin = newClose;
            closeButton.setLayoutParams(closeButtonLayoutParams);
        }

        RelativeLayout.LayoutParams headerParams = ((RelativeLayout.LayoutParams) headerLayout.getLayoutParams());
        // The header margin only grows, so a smaller top value later on leaves it where it is.
        if (top > headerParams.topMargin) {
            AppLog.debug("y0", "onScreenBoundsChanged changed headerParams to " + top);
            headerParams.topMargin = top;
            headerLayout.setLayoutParams(headerParams);
        }

        AppLog.debug("y0",  "header height " + headerLayout.getHeight());

        RelativeLayout.LayoutParams buttonsLayoutParams = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
        buttonsLayoutParams.bottomMargin = bottom;
        buttonLayout.setLayoutParams(buttonsLayoutParams);

        // Put the terms just above the buttons and the bottom navigation bar margin.
        LinearLayout.LayoutParams termsLayoutParams = ((LinearLayout.LayoutParams) termsTextView.getLayoutParams());
        // Heights read from views are 0 before the first layout pass, so a call made that early
        // sizes everything from zero heights.
        termsLayoutParams.bottomMargin = bottom + buttonLayout.getHeight();
        termsTextView.setLayoutParams(termsLayoutParams);

        int height = buttonLayout.getHeight();
        AppLog.debug("y0",  "set height of buttons to " + height);

        RelativeLayout.LayoutParams placeholderParams = (RelativeLayout.LayoutParams) buttonPlaceholder.getLayoutParams();
        placeholderParams.height = height - getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin);
        buttonPlaceholder.setLayoutParams(placeholderParams);

        // Resize the scrollable area so that the entire height fills the modal.
        int scrollableHeight = scrollView.getHeight() - (
                top + bottom +
                headerLayout.getHeight() +
                getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin)
        );
        AppLog.debug("y0", "scroll height " + scrollView.getHeight());
        AppLog.debug("y0",  "set height of info area to " + scrollableHeight);
        LinearLayout.LayoutParams scrollableLayoutParams = ((LinearLayout.LayoutParams) scrollableArea.getLayoutParams());
        scrollableLayoutParams.height = scrollableHeight;
        scrollableLayoutParams.topMargin = top + headerLayout.getHeight();
        scrollableArea.setLayoutParams(scrollableLayoutParams);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The style is applied with force to the context's theme before inflating, so the layout's
        // theme attributes resolve against the subscription style.
        getContext().getTheme().applyStyle(R.style.SubscriptionDialogTheme, true);

        int layout = R.layout.subscription_upsell_dialog;
        View rootView = inflater.inflate(layout, container);
        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadArguments must come first, because both setupControllers and the close-button check
        // below read fromOnboarding.
        loadArguments();
        ViewGroup anchorLayout = (ViewGroup) view.findViewById(R.id.subscription_functionality_section);
        setupControllers(view, new UpsellChoicesController(), anchorLayout);

        StateHolder.instance.items = this;

        TabLayout tabLayout = view.findViewById(R.id.page_indicator);
        ViewPager2 pager = view.findViewById(R.id.sub_info_pager);

        // Four entries are added directly, starting with a no-argument TierHeading. Each static
        // TierHeading.add call receives the same list, and three of those calls run only when
        // their DefaultSkus flag is set.
        ArrayList features = new ArrayList<>();
        features.add(new TierHeading());
        features.add(new TierHeading(
                R.drawable.subscription_feature_ads,
                R.string.vip_treatment,
                R.string.no_ads_ever,
                "no_ads"));
        features.add(new TierHeading(
                R.drawable.subscription_feature_widgets,
                R.string.enhanced_widget,
                R.string.quick_access_status,
                "widget"));
        features.add(new TierHeading(
                R.drawable.subscription_feature_first_last,
                R.string.first_last_times,
                R.string.early_birds_night_owls,
                "priority_support"));
        TierHeading.add(
                R.drawable.subscription_feature_exits,
                R.string.carriage_exits,
                R.string.quickly_change_speedy_exits,
                "priority_support",
                features);

        if (DefaultSkus.hasPrioritySupport) {
            TierHeading.add(
                    R.drawable.subscription_feature_support,
                    R.string.priority_support,
                    R.string.priority_support_new,
                    "priority_support",
                    features);
        }

        if (DefaultSkus.hasAutomagicMaps) {
            TierHeading.add(
                    R.drawable.subscription_feature_maps,
                    R.string.automagic_maps,
                    R.string.automagic_maps_explanation,
                    "maps",
                    features);
        }

        if (DefaultSkus.hasOfficialMaps) {
            TierHeading.add(
                    R.drawable.subscription_feature_maps,
                    R.string.official_maps,
                    R.string.official_maps_explanation,
                    "maps",
                    features);
        }

        // This gives the pager its adapter, which TabLayoutMediator.attach requires; without one,
        // attach throws IllegalStateException.
        setupPager(pager, features);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                tabLayout,
                pager,
                new PageIndicatorTabs()
        );
        tabLayoutMediator.attach();

        VideoView videoView = view.findViewById(R.id.subscription_video);
        setupVideo(videoView);

        TextView appNameTextView = view.findViewById(R.id.subscription_app_name);
        TextView subscriptionTypeTextView = view.findViewById(R.id.subscription_subscription_type);
        appNameTextView.setText(getString(R.string.app_name));

        subscriptionTypeTextView.setText(DefaultSkus.subscriptionTypeName);
        closeButton = (ImageButton) view.<ImageButton>findViewById(R.id.sub_close_button);

        closeButton.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 9));

        // An onboarding screen with upsell disabled, or any other entry point, keeps its close
        // button.
        if (fromOnboarding && BillingHandler.isSubscriptionUpsellEnabled()) {
            closeButton.setVisibility(View.GONE);
        }

        // These views are assigned only here, after the pager and controllers are set up.
        // onScreenBoundsChanged dereferences them, so it can run only once this method has
        // finished.
        headerLayout = (ViewGroup) view.<ViewGroup>findViewById(R.id.subscription_header);
        scrollableArea = (ViewGroup) view.<ViewGroup>findViewById(R.id.scrollable_subscription_area);
        buttonLayout = (ViewGroup) view.<ViewGroup>findViewById(R.id.upsell_button_layout);
        buttonPlaceholder = (View) view.<View>findViewById(R.id.button_placeholder);
        ImageView headerShadow = (ImageView) view.<ImageView>findViewById(R.id.subscription_header_fade);
        // The header fade starts hidden, and the scroll listener receives it.
        headerShadow.setVisibility(View.GONE);
        scrollView = (ScrollView) view.<ScrollView>findViewById(R.id.upsell_scroll);
        scrollView.setOnScrollChangeListener(new ScrollVisibilityListener(headerShadow, 4));

        termsTextView = (TextView) view.<TextView>findViewById(R.id.subscription_terms_text);
        setupTermsText(termsTextView);

    }
}
