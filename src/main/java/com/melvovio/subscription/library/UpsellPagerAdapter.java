/*
 * Supplies pages to a ViewPager2 in one of three modes. Modes 0 and 1 build a
 * SubscriptionInfoFragment for each entry in the features list of a PrimaryChoicesFragment or a
 * SubscriptionDialog, passing the pager's current height. Mode 2, set only by the one-argument
 * constructor, serves fragments from the adapter's own list.
 */
package com.melvovio.subscription.library;

import java.util.ArrayList;
import java.util.List;

public final class UpsellPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
    public final int mode;

    public final Object source;

    /**
     * Here source is the fragment itself, which modes 0 and 1 cast back to the matching screen
     * class.
     */
    public UpsellPagerAdapter(androidx.fragment.app.Fragment fragment, int mode) {
        super(fragment);
        this.mode = mode;
        this.source = fragment;
    }

    public UpsellPagerAdapter(androidx.fragment.app.Fragment primaryChoicesFragment) {
        super(primaryChoicesFragment);
        this.mode = 2;
        // The list starts empty, so the adapter reports zero pages until entries are added to it.
        this.source = new ArrayList();
    }

    @Override
    public final androidx.fragment.app.Fragment createFragment(int position) {
        int i = this.mode;
        Object obj = this.source;
        switch (i) {
            case 0:
                int i2 = PrimaryChoicesFragment.INITIAL_POSITION;
                PrimaryChoicesFragment primaryChoicesFragment = (PrimaryChoicesFragment) obj;
                AppLog.debug("v", "getItem height [" + primaryChoicesFragment.pager.getHeight() + "]");
                // The height is read when the page is created, and getHeight() returns 0 if the
                // pager has not yet been laid out.
                return SubscriptionInfoFragment.create((TierHeading) primaryChoicesFragment.features.get(position), primaryChoicesFragment.pager.getHeight());
            case 1:
                int i3 = SubscriptionDialog.INITIAL_POSITION;
                SubscriptionDialog subscriptionDialog = (SubscriptionDialog) obj;
                AppLog.debug("x", "getItem height [" + subscriptionDialog.pager.getHeight() + "]");
                return SubscriptionInfoFragment.create((TierHeading) subscriptionDialog.features.get(position), subscriptionDialog.pager.getHeight());
            default:
                return (androidx.fragment.app.Fragment) ((List) obj).get(position);
        }
    }

    @Override
    public final int getItemCount() {
        int i = this.mode;
        Object obj = this.source;
        switch (i) {
            case 0:
                return ((PrimaryChoicesFragment) obj).features.size();
            case 1:
                return ((SubscriptionDialog) obj).features.size();
            default:
                return ((List) obj).size();
        }
    }
}
