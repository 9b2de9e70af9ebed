package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldera.tube.Market.R;

import com.melvovio.subscription.library.SubscriptionDialog;
import com.melvovio.subscription.library.SubscriptionTermsActivity;

import app.board.DepartureBoardAdapter;
import app.station.AccessibilityFragment;
import app.station.BaseNavFragment;
import config.RemoteConfig;
import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * Click listener picked by kind. 16: the "restart" action once an update is downloaded starts the
 * app afresh. 17, 18, 19, 20: a screen's close or back button returns to the map (station info,
 * map choice, notification page, side-menu promo). 10: the locked first and last trains of a
 * departure board offer the subscription. 13: the accessibility travel guide link opens the guide's
 * page. 21: the route detail's carbon button scrolls its page down to the carbon figures. 6: the
 * store's terms text opens the terms screen. 7, 9: the store's and the three-tier choice's close
 * button close the store. 8: the terms screen's back arrow closes it. The other kinds belong to
 * their screens and are not written yet.
 */
public final class a_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 16: {
                Activity activity = (Activity) target;
                Intent restart = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                activity.finish();
                if (restart != null) {
                    activity.startActivity(restart);
                }
                return;
            }
            case 6: {
                androidx.fragment.app.Fragment dialog = (androidx.fragment.app.Fragment) target;
                dialog.startActivity(new Intent(dialog.getActivity(), SubscriptionTermsActivity.class));
                return;
            }
            case 7:
            case 9:
                ((SubscriptionDialog) target).dismissSubscription();
                return;
            case 8:
                ((Activity) target).finish();
                return;
            case 10:
                ((HomeActivity) ((DepartureBoardAdapter) target).context).showSubscription("Departures");
                return;
            case 13: {
                // The guide's page is the one the accessible_travel_guide setting names.
                Bundle guide = new Bundle();
                guide.putInt("menu_selection", R.id.drawer_travel_guide);
                guide.putString("json", RemoteConfig.getInstance().getString("accessible_travel_guide"));
                ((AccessibilityFragment) target).getHomeActivity().selectDrawerItem(R.id.drawer_travel_guide, guide);
                return;
            }
            case 17:
            case 18:
            case 19:
            case 20:
                ((BaseNavFragment) target).navigateToMap();
                return;
            case 21: {
                androidx.core.widget.NestedScrollView scrollView = (androidx.core.widget.NestedScrollView) target;
                scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
                return;
            }
            default:
                return;
        }
    }
}
