/*
 * Handles the two buttons on the station info screen, chosen by the action code fixed at
 * construction. Action 0 opens the route planner with this station as the start. Any other code
 * switches to the "o0" screen for the same station and map. Both build a Bundle from the owner's
 * station id and the static activeMap and pass it to HomeActivity.switchFragment.
 */
package app.station;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.teldera.tube.Market.R;

import app.analytics.Analytics;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;

public final class StationInfoClickListener2 implements View.OnClickListener {
    public final int action;
    public final StationInfoFragment3 owner;

    public StationInfoClickListener2(StationInfoFragment3 stationInfoFragment3, int action) {
        this.action = action;
        this.owner = stationInfoFragment3;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        StationInfoFragment3 stationInfoFragment3 = this.owner;
        switch (action) {
            case 0: {
                int activeMap = StationInfoFragment3.activeMap;
                // Without a home activity, action 0 does nothing at all.
                if (stationInfoFragment3.getHomeActivity() != null) {
                    // Marks the plan-route drawer item before the fragment switch below.
                    stationInfoFragment3.getHomeActivity().setSelectedItem(R.id.drawer_plan_route);
                    // The view model is scoped to the activity, so clearing its start and end
                    // drops any locations the planner kept from an earlier visit. The bundle's
                    // "from_station_id" then supplies the start.
                    RoutePlannerViewModel routePlannerViewModel = new ViewModelProvider(stationInfoFragment3.getActivity()).get(RoutePlannerViewModel.class);
                    routePlannerViewModel.startLocation = null;
                    routePlannerViewModel.endLocation = null;
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_station_id", stationInfoFragment3.stationId);
                    // The active map index travels under the "selected_timezone" key.
                    bundle.putInt("selected_timezone", StationInfoFragment3.activeMap);
                    HomeActivity homeActivity = stationInfoFragment3.getHomeActivity();
                    int defaultValue = PlannerFragment.DEFAULT_VALUE;
                    homeActivity.switchFragment("d", bundle, null);
                    // Logged only on the path where the switch was made.
                    Analytics.logEventName("MapView_StationInfo_Route");
                }
                break;
            }
            default: {
                int activeMap = StationInfoFragment3.activeMap;
                Bundle bundle = new Bundle();
                // "station-id" and "active-map" are the same keys StationInfoFragment2 reads in
                // onCreateView.
                bundle.putInt("station-id", stationInfoFragment3.stationId);
                bundle.putInt("active-map", StationInfoFragment3.activeMap);
                HomeActivity homeActivity = stationInfoFragment3.getHomeActivity();
                int defaultFlag = StationInfoFragment.DEFAULT_FLAG;
                homeActivity.switchFragment("o0", bundle, null);
            }
        }
    }
}
