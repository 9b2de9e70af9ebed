/*
 * Handles the route planner's buttons, with the action code fixed at construction. Code 0 goes
 * back, codes 1 and 2 clear the start or end station, and any other code tries to plan a route.
 * Clearing and planning both work on PlannerFragment's startLocation, endLocation and text fields.
 * Clearing ends in updatePlanButton, and planning ends in calculateRoute. A route is calculated
 * only when both locations are set, are not the same place, and pass validateLocations.
 */
package app.station;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teldera.tube.Market.R;

import app.transit.ConfigManager;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.utils.AppUtils;

public final class SearchRouteClickListener implements View.OnClickListener {
    public final int action;
    public final PlannerFragment owner;

    public SearchRouteClickListener(PlannerFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        PlannerFragment owner = this.owner;
        switch (action) {
            case 0: {
                int defaultValue = PlannerFragment.DEFAULT_VALUE;
                owner.getHomeActivity().onBackPressed();
                break;
            }
            case 1: {
                // Shows the suggestion list again so a new start can be picked straight away.
                owner.routeViewModel.visible.postValue(true);
                owner.fromStationField.setText("");
                // The location is nulled before updatePlanButton runs, so the button reflects the
                // cleared state.
                owner.startLocation = null;
                owner.fromStationClear.setVisibility(View.GONE);
                owner.fromStationField.requestFocus();
                owner.updatePlanButton();
                break;
            }
            case 2: {
                owner.routeViewModel.visible.postValue(true);
                owner.toStationField.setText("");
                // Mirror of action 1, for the end station.
                owner.endLocation = null;
                owner.toStationClear.setVisibility(View.GONE);
                owner.toStationField.requestFocus();
                owner.updatePlanButton();
                break;
            }
            default: {
                int defaultValue = PlannerFragment.DEFAULT_VALUE;
                boolean duplicate = false;
                AppUtils.log("d", "onRouteButtonPressed");
                // Both locations must be chosen. Typed text alone does not count.
                if (owner.startLocation != null && owner.endLocation != null) {
                    try {
                        // If this check throws, the exception is recorded in Crashlytics and
                        // treated as "not a duplicate", so the fallback comparison below still
                        // runs.
                        boolean sameLocation = owner.startLocation.isSameLocation(owner.endLocation);
                        duplicate = sameLocation;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    if (!duplicate) {
                        // Fallback duplicate test: both coordinates and both display names must be
                        // non-null and equal. Two entries named "Bank" at the same location count
                        // as a duplicate, while the same location with different names does not.
                        duplicate = owner.startLocation.getLocation() != null && owner.endLocation.getLocation() != null && owner.startLocation.getLocation().equals(owner.endLocation.getLocation())
                                && owner.startLocation.getDisplayName() != null && owner.endLocation.getDisplayName() != null && owner.startLocation.getDisplayName().equals(owner.endLocation.getDisplayName());
                    }
                    if (duplicate) {
                        // A duplicate stops here with a snackbar, and no route is calculated.
                        Snackbar.make(owner.snackBarLayout, R.string.route_planner_duplicate_station, 0).show();
                        return;
                    }
                    ConfigManager config = ConfigManager.instance;
                    // validateLocations has the final say. When it returns false, nothing further
                    // happens here.
                    if (owner.validateLocations()) {
                        owner.calculateRoute();
                    }
                    return;
                }
                // The message depends on whether anything was typed. Both fields empty gives the
                // plain missing-station text. Text in either field without a chosen location gives
                // the "but entered text" variant.
                if (owner.fromStationField.getText().length() <= 0 && owner.toStationField.getText().length() <= 0) {
                    Snackbar.make(owner.snackBarLayout, R.string.route_planner_missing_station, 0).show();
                } else {
                    Snackbar.make(owner.snackBarLayout, R.string.route_planner_missing_station_but_entered_text, 0).show();
                }
                // The invalid fields shake after either message.
                owner.shakeInvalidFields();
            }
        }
    }
}
