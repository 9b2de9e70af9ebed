package app.map;

import android.content.Intent;
import android.view.View;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.BetaFeedbackActivity;
import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * The map screen's buttons: 0 search, 1 the menu, 2 my location, 3 plan a route, 4 beta map
 * feedback.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final MapFragment fragment;
    public final int kind;

    public ToolbarClickListener(MapFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        HomeActivity activity = fragment.getHomeActivity();
        if (activity == null) {
            return;
        }
        switch (kind) {
            case 0:
            case 3:
                // Stations are searched for in the planner's from and to fields.
                activity.selectDrawerItem(R.id.drawer_plan_route, null);
                activity.setSelectedItem(R.id.drawer_plan_route);
                return;
            case 1:
                activity.toggleDrawer();
                return;
            case 2:
                fragment.requestLocation();
                return;
            default:
                activity.startActivity(new Intent(activity, BetaFeedbackActivity.class));
        }
    }
}
