/*
 * Builds the free-trial subscription dialog and keeps its layout fitted to the screen insets.
 * onCreateView applies SubscriptionDialogTheme and inflates the layout. onViewCreated loads the
 * arguments, wires FreeTrialButtons into the functionality section, fills the feature pager from
 * DefaultSkus flags and stores the views that onScreenBoundsChanged resizes. onScreenBoundsChanged
 * reads those fields and measured heights, so it only has effect after onViewCreated and a layout
 * pass.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FreeTrialDialogFragment extends SubscriptionDialog {
    private static final String TAG = "f0";
    public ViewGroup buttonLayout;
    public View buttonPlaceholder;
    public ViewGroup headerView;
    public ViewGroup infoArea;
    public ScrollView scrollView;
    public TextView termsText;
    public static final int INITIAL_POSITION = 0;

    @Override
    public final void onScreenBoundsChanged(int i2, int i3) {
        AppLog.debug(TAG, "onScreenBoundsChanged top[" + i2 + "] bottom[" + i3 + "]");
        // Without a context the dimension lookups below cannot run, so nothing is resized.
        if (getContext() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.headerView.getLayoutParams();
        // The header's top margin only grows: tops of 0, 48, then 24 leave it at 48.
        if (i2 > layoutParams.topMargin) {
            AppLog.debug(TAG, "onScreenBoundsChanged changed headerParams to " + i2);
            layoutParams.topMargin = i2;
            this.headerView.setLayoutParams(layoutParams);
        }
        AppLog.debug(TAG, "header height " + this.headerView.getHeight());
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.buttonLayout.getLayoutParams();
        layoutParams2.bottomMargin = i3;
        this.buttonLayout.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.termsText.getLayoutParams();
        // Terms text clears the button bar and bottom inset: a 120 px bar with a 30 px inset gives
        // a 150 px margin.
        layoutParams3.bottomMargin = this.buttonLayout.getHeight() + i3;
        this.termsText.setLayoutParams(layoutParams3);
        int height2 = this.buttonLayout.getHeight();
        AppLog.debug(TAG, "set height of buttons to " + height2);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) this.buttonPlaceholder.getLayoutParams();
        // Placeholder is the button height less one vertical_double_margin; with 120 px buttons
        // and a 32 px margin it becomes 88 px.
        layoutParams4.height = height2 - getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin);
        this.buttonPlaceholder.setLayoutParams(layoutParams4);
        // Info area gets what the scroll view leaves after top inset, header, bottom inset and one
        // margin: 1800 − (48 + 300 + 30) − 32 = 1390. A result of −1 or −2 would be read as
        // MATCH_PARENT or WRAP_CONTENT.
        int height3 = (this.scrollView.getHeight() - (i2 + this.headerView.getHeight() + i3)) - getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin);
        AppLog.debug(TAG, "scroll height " + this.scrollView.getHeight());
        AppLog.debug(TAG, "set height of info area to " + height3);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) this.infoArea.getLayoutParams();
        layoutParams5.height = height3;
        // Places the info area just below the header and top inset, e.g. 300 + 48 = 348 px.
        layoutParams5.topMargin = this.headerView.getHeight() + i2;
        this.infoArea.setLayoutParams(layoutParams5);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The style goes onto the theme before inflation so the new views resolve its attributes.
        getContext().getTheme().applyStyle(R.style.SubscriptionDialogTheme, true);
        return layoutInflater.inflate(R.layout.subscription_free_trial_dialog, viewGroup);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        loadArguments();
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.subscription_functionality_section);
        setupControllers(view, new FreeTrialButtons(), viewGroup);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.page_indicator);
        ViewPager2 viewPager2 = (ViewPager2) view.findViewById(R.id.sub_info_pager);
        ArrayList arrayList = new ArrayList();
        // Four pages are always added and each true DefaultSkus flag adds one more, up to seven;
        // tags repeat, with "priority_support" on two or three pages and "maps" on up to two.
        arrayList.add(new TierHeading(R.drawable.subscription_feature_ads, R.string.vip_treatment, R.string.no_ads_ever, "no_ads"));
        int i2 = R.string.quick_access_status;
        arrayList.add(new TierHeading(R.drawable.subscription_feature_widgets, R.string.enhanced_widget, i2, "widget"));
        int i3 = R.string.first_last_times;
        int i4 = R.string.early_birds_night_owls;
        arrayList.add(new TierHeading(R.drawable.subscription_feature_first_last, i3, i4, "priority_support"));
        TierHeading.add(R.drawable.subscription_feature_exits, R.string.carriage_exits, R.string.quickly_change_speedy_exits, "priority_support", arrayList);
        if (DefaultSkus.showPrioritySupport) {
            TierHeading.add(R.drawable.subscription_feature_support, R.string.priority_support, R.string.priority_support_new, "priority_support", arrayList);
        }
        if (DefaultSkus.showAutomagicMaps) {
            TierHeading.add(R.drawable.subscription_feature_maps, R.string.automagic_maps, R.string.automagic_maps_explanation, "maps", arrayList);
        }
        if (DefaultSkus.showOfficialMaps) {
            TierHeading.add(R.drawable.subscription_feature_maps, R.string.official_maps, R.string.official_maps_explanation, "maps", arrayList);
        }
        setupPager(viewPager2, arrayList);
        // attach() throws if the pager has no adapter, so it comes after setupPager.
        new TabLayoutMediator(tabLayout, viewPager2, new PageIndicatorTabs()).attach();
        setupVideo((VideoView) view.findViewById(R.id.subscription_video));
        TextView textView2 = (TextView) view.findViewById(R.id.subscription_app_name);
        TextView textView3 = (TextView) view.findViewById(R.id.subscription_subscription_type);
        textView2.setText(getString(R.string.app_name));
        textView3.setText(DefaultSkus.subscriptionTypeName);
        // These fields are first set here, which is why onScreenBoundsChanged must run after this
        // method.
        this.termsText = (TextView) view.findViewById(R.id.subscription_terms_text);
        setupTermsText(this.termsText);
        this.headerView = (ViewGroup) view.findViewById(R.id.subscription_header);
        this.infoArea = (ViewGroup) view.findViewById(R.id.scrollable_subscription_area);
        this.buttonLayout = (ViewGroup) view.findViewById(R.id.free_trial_button_layout);
        this.buttonPlaceholder = view.findViewById(R.id.button_placeholder);
        ImageView imageView = (ImageView) view.findViewById(R.id.subscription_header_fade);
        // 8 is View.GONE, so the fade image starts hidden and takes no space before the scroll
        // listener is attached.
        imageView.setVisibility(8);
        this.scrollView = (ScrollView) view.findViewById(R.id.free_trial_scroll);
        this.scrollView.setOnScrollChangeListener(new ScrollVisibilityListener(imageView, 0));
    }
}
