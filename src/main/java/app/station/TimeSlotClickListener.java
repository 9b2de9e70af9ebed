/*
 * Handles taps on the search results screen's section headers and location button. It works on
 * SearchResultsFragment, not on time slots. The action fixed at construction picks which of five
 * sections toggleSection opens or closes, and any other value asks for location permission.
 */
package app.station;

import android.view.View;

import binding.LayoutBindings;
import uk.co.teldera.isubway.ui.SearchResultsFragment;

public final class TimeSlotClickListener implements View.OnClickListener {
    public final int action;
    public final SearchResultsFragment fragment;

    public TimeSlotClickListener(SearchResultsFragment searchResultsFragment, int i) {
        this.action = i;
        this.fragment = searchResultsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        SearchResultsFragment fragment = this.fragment;
        // Actions 0 to 4 map to recents, nearby, favourites, all stations and all POIs, each
        // passing its header and list to toggleSection.
        switch (i) {
            case 0:
                LayoutBindings layoutBindings = fragment.binding;
                fragment.toggleSection(layoutBindings.recentsHeader, layoutBindings.recentResultsList);
                return;
            case 1:
                LayoutBindings layoutBindings2 = fragment.binding;
                fragment.toggleSection(layoutBindings2.nearbyHeader, layoutBindings2.nearbyResultArea);
                return;
            case 2:
                LayoutBindings layoutBindings3 = fragment.binding;
                fragment.toggleSection(layoutBindings3.favouriteHeader, layoutBindings3.favouriteResultsList);
                return;
            case 3:
                LayoutBindings layoutBindings4 = fragment.binding;
                fragment.toggleSection(layoutBindings4.allStationsHeader, layoutBindings4.allStationsList);
                return;
            case 4:
                LayoutBindings layoutBindings5 = fragment.binding;
                fragment.toggleSection(layoutBindings5.allPoisHeader, layoutBindings5.allPoisList);
                return;
            // Any action outside 0 to 4 requests fine and coarse location in one launch, so the
            // user can grant either.
            default:
                String[] strArr = {"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"};
                fragment.permissionLauncher.launch(strArr);
                return;
        }
    }
}
