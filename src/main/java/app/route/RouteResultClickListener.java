/*
 * Handles a tap on one route-summary row. EMPTY results are ignored. Otherwise the tap updates a
 * stored selection count, logs analytics and Crashlytics keys, copies the chosen result and the
 * fragment's result lists into the route planner view model, and then switches to the result
 * screen.
 */
package app.route;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.Analytics;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;
import app.station.RoutePlannerSelectFragment;

import uk.co.teldera.isubway.model.routeplanner.RoutePlannerResult;
import uk.co.teldera.isubway.utils.AppUtils;

public final class RouteResultClickListener implements View.OnClickListener {
    public final RouteSummaryAdapter adapter;
    public final RoutePlanResult result;
    public final int position;

    public RouteResultClickListener(RouteSummaryAdapter routeSummaryAdapter, RoutePlanResult routePlanResult, int position) {
        this.adapter = routeSummaryAdapter;
        this.result = routePlanResult;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        RouteSummaryAdapter summaryAdapter = this.adapter;
        RoutePlanResult planResult = this.result;
        // Empty placeholder rows do nothing, not even logging.
        if (planResult.resultType == RoutePlannerResult.Type.EMPTY) return;
        int resultPosition = this.position;
        // Results with fares are numbered from 1 by row position, so position 1 gives "offline_2".
        // Other results subtract the number of direct routes, so with 3 direct routes, position 4
        // gives "online_2".
        String selectedResult = planResult.hasFares ? "offline_" + (resultPosition + 1) : "online_" + ((resultPosition + 1) - summaryAdapter.directRoutes.size());
        Context context = summaryAdapter.context;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("JourneyPlanPreferences", 0);
            // The count is the stored value plus one. It is saved back and also sent in the event
            // bundle.
            int selectCount = sharedPreferences.getInt("SelectCount", 0) + 1;
            AppUtils.saveSelectCount(selectCount, context);
            String resultTime = context.getSharedPreferences("JourneyPlanPreferences", 0).getString("ResultTime", "");
            Bundle bundle = new Bundle();
            bundle.putString("result_time", resultTime);
            bundle.putInt("select", selectCount);
            bundle.putString("selected_result", selectedResult);
            Analytics.logBundleEvent(bundle, "JourneyPlan_Result_Select");
            FirebaseCrashlytics.getInstance().setCustomKey("selectedRouteType", selectedResult);
            FirebaseCrashlytics.getInstance().setCustomKey("selectedRoutePosition", resultPosition);
        }
        ResultSelectListener listener = summaryAdapter.routeClickListener;
        if (listener != null) {
            // The listener must be a RoutePlannerSelectFragment, because the cast would fail for
            // any other implementation.
            RoutePlannerSelectFragment fragment = (RoutePlannerSelectFragment) listener;
            fragment.viewModel.routeResult.setValue(planResult);
            fragment.viewModel.initialIndex.setValue(resultPosition);
            RoutePlannerViewModel viewModel = fragment.viewModel;
            // The result lists are placed in the view model before the switch below, so the next
            // screen can read them together with the chosen result and index.
            viewModel.alternatives = fragment.alternatives;
            viewModel.singleResults = fragment.singleResults;
            viewModel.multiResults = fragment.multiResults;
            FirebaseCrashlytics.getInstance().setCustomKey("selectedRouteOffline", planResult.hasFares);
            FirebaseCrashlytics.getInstance().setCustomKey("selectedRouteMultiModal", planResult.walkable);
            fragment.getHomeActivity().switchFragment("RoutePlannerResultFragment", null, null);

            // The first-row event is logged only after a listener has taken the selection.
            if (resultPosition == 0) {
                Analytics.logEvent("RouteSummaryFirstLiveSelected");
            }
        }
    }
}
