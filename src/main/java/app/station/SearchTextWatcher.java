/*
 * Routes text-change callbacks to one of several screens by the type set at construction, with the
 * target object cast per type. Type 0 enables a button when text is present, type 1 strips
 * newlines and type 2 refreshes the rail boards. Type 3 drives the route planner's location
 * search, and any other type forwards the text to the search screen's query.
 */
package app.station;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import app.analytics.Analytics;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.ui.SearchActivity;
import uk.co.teldera.isubway.utils.AppUtils;

public final class SearchTextWatcher implements TextWatcher {
    public final int type;
    /**
     * Cast per type: MaterialButton for 0, RailBoardsFragment for 2, PlannerFragment for 3 and
     * SearchActivity for the default; type 1 ignores it.
     */
    public final Object target;

    public SearchTextWatcher(Object object, int type) {
        this.type = type;
        this.target = object;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int type = this.type;
        Object o = this.target;
        switch (type) {
            case 0:
                View nextButton = (MaterialButton) o;
                if (nextButton != null) {
                    // Empty text disables the button, and any character, even a space, enables it.
                    nextButton.setEnabled(editable.length() > 0);
                    break;
                }
                break;
            case 1:
                // Only the last newline is deleted per call, but editing the Editable inside
                // afterTextChanged fires the watchers again. Pasting "a\nb\n" therefore removes
                // index 3, then index 1 on the next pass, and stops once none remain.
                for (int index = editable.length() - 1; index >= 0; index--) {
                    if (editable.charAt(index) == '\n') {
                        editable.delete(index, index + 1);
                        return;
                    }
                }
                break;
            case 2:
                RailBoardsFragment railBoardsFragment = (RailBoardsFragment) o;
                int i = RailBoardsFragment.DEFAULT_TAB;
                railBoardsFragment.updateBoardView();
                break;
            case 3:
                int i2 = PlannerFragment.DEFAULT_VALUE;
                AppUtils.logDebug("d", "afterTextChanged [" + editable + "]");
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.type) {
            case 3:
                int i = PlannerFragment.DEFAULT_VALUE;
                AppUtils.logDebug("d", "beforeTextChanged [" + charSequence + "] [" + start + "][" + before + "] [" + count + "]");
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int type = this.type;
        Object o = this.target;
        switch (type) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                int i = PlannerFragment.DEFAULT_VALUE;
                AppUtils.logDebug("d", "onTextChanged [" + charSequence + "] [" + start + "][" + before + "] [" + count + "]");
                PlannerFragment plannerFragment = (PlannerFragment) o;
                // postValue is asynchronous, and LiveData dispatches only the latest posted value;
                // when "" is posted below before dispatch, a deletion ends with an empty query.
                plannerFragment.routeViewModel.query.postValue(charSequence.toString());
                // count is the number of characters inserted, so 0 means a pure deletion: removing
                // one letter from "Bank" clears the focused field's location and hides its clear
                // button, even though "Ban" remains.
                if (count == 0) {
                    if (plannerFragment.fromStationField.hasFocus()) {
                        plannerFragment.startLocation = null;
                        plannerFragment.plannerViewModel.startLocation = null;
                        plannerFragment.routeViewModel.query.postValue("");
                        plannerFragment.fromStationClear.setVisibility(View.GONE);
                    } else if (plannerFragment.toStationField.hasFocus()) {
                        plannerFragment.endLocation = null;
                        plannerFragment.plannerViewModel.endLocation = null;
                        plannerFragment.routeViewModel.query.postValue("");
                        plannerFragment.toStationClear.setVisibility(View.GONE);
                    }
                } else if (plannerFragment.fromStationField.hasFocus()) {
                    plannerFragment.fromStationClear.setVisibility(View.VISIBLE);
                } else if (plannerFragment.toStationField.hasFocus()) {
                    plannerFragment.toStationClear.setVisibility(View.VISIBLE);
                }
                SearchableLocation searchableLocation = (SearchableLocation) plannerFragment.routeViewModel.selectedLocation.getValue();
                if (searchableLocation != null) {
                    String key = searchableLocation.getLocationTag();
                    // A "CurrentLocation" entry is accepted only when the two comma-separated
                    // numbers of its location string pass isValidLocation; any other tag, or a
                    // null tag, is accepted directly.
                    if (!(key != null && key.equals("CurrentLocation")) || AppUtils.isValidLocation(Double.parseDouble(((String[]) searchableLocation.getLocation().split(","))[0]), Double.parseDouble(((String[]) searchableLocation.getLocation().split(","))[1]))) {
                        // The request code picks the field: 23346 sets the start and 363 the end,
                        // while any other code sets neither but still logs analytics below.
                        if (plannerFragment.requestCode == 23346) {
                            plannerFragment.plannerViewModel.startLocation = searchableLocation;
                            plannerFragment.setStartLocation(searchableLocation);
                        } else if (plannerFragment.requestCode == 363) {
                            plannerFragment.plannerViewModel.endLocation = searchableLocation;
                            plannerFragment.setEndLocation(searchableLocation);
                        }
                        Bundle bundle = androidx.core.os.BundleKt.bundleOf(new kotlin.Pair<>("source", "route"));
                        // Only the home and work favourite keys are tracked, each with a bundle
                        // event and a named event.
                        if (key != null) {
                            if (key.equals(FavouriteManager.HOME_KEY)) {
                                bundle.putString("place", FavouriteManager.HOME_KEY);
                                Analytics.logBundleEventAlt(bundle, "Favourite_place_selected");
                                Analytics.trackEvent("Favourites_HomeStop_Chosen");
                            } else if (key.equals(FavouriteManager.WORK_KEY)) {
                                bundle.putString("place", FavouriteManager.WORK_KEY);
                                Analytics.logBundleEventAlt(bundle, "Favourite_place_selected");
                                Analytics.trackEvent("Favourites_WorkStop_Chosen");
                            }
                        }
                    } else {
                        // A rejected current location schedules ActionRunnable type 1 on the
                        // planner 500 ms later, on the calling thread's looper.
                        new Handler().postDelayed(new ActionRunnable(plannerFragment, 1), 500L);
                    }
                }
                break;
            default:
                ((SearchActivity) o).searchViewModel.query.postValue(charSequence.toString());
        }
    }
}
