package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.melvovio.subscription.library.SubscriptionDialog;

/**
 * Follows the feature pager of a subscription dialog: a page the user turns to becomes the one
 * the automatic scroll moves on from.
 */
public final class PageCallback extends ViewPager2.OnPageChangeCallback {
    public final SubscriptionDialog dialog;
    public final ViewPager2 pager;
    public final int kind;

    public PageCallback(SubscriptionDialog dialog, ViewPager2 pager, int kind) {
        this.dialog = dialog;
        this.pager = pager;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        dialog.autoScrollIndex = position;
    }
}
