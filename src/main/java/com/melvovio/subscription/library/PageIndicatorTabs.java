package com.melvovio.subscription.library;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/** The feature pager's page indicator: one plain dot per page, no text. */
public final class PageIndicatorTabs implements TabLayoutMediator.TabConfigurationStrategy {
    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
    }
}
