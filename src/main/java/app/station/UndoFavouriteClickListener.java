/*
 * Handles two clicks on the route planner result screen. Type 0 goes to the map. Any other type
 * logs an undo-favourite event and calls FavouriteManager.toggleFavourite for the fragment's
 * current result.
 */
package app.station;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.analytics.Analytics;
import app.route.RoutePlanResult;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;

public final class UndoFavouriteClickListener implements View.OnClickListener {
    public final int type;
    public final RoutePlannerSelectFragment routePlanner;

    public UndoFavouriteClickListener(RoutePlannerSelectFragment routePlanner, int type) {
        this.type = type;
        this.routePlanner = routePlanner;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        RoutePlannerSelectFragment routePlanner = this.routePlanner;
        switch (type) {
            case 0:
                SearchableLocation searchableLocation = RoutePlannerSelectFragment.startLocation;
                routePlanner.navigateToMap();
                break;
            default:
                searchableLocation = RoutePlannerSelectFragment.startLocation;
                routePlanner.getClass();
                Analytics.logEventName("Route Planner Result Undo Favourite");
                FavouriteManager instance = FavouriteManager.getInstance();
                RoutePlanResult searchResult = routePlanner.searchResult;
                Context context = routePlanner.getContext();
                View view2 = routePlanner.snackBarLayout;
                ImageButton imageButton = routePlanner.favouriteButton;
                UndoFavouriteClickListener undoFavoriteClickListener = routePlanner.navigationClickListener;
                instance.getClass();
                // The fragment's search result, snackbar layout, favourite button and
                // navigationClickListener are read at click time, not when this listener was
                // built. They are passed along with a leading true flag, and the listener passed
                // is itself an instance of this class.
                FavouriteManager.toggleFavourite(true, searchResult, context, view2, imageButton, undoFavoriteClickListener);
                break;
        }
    }
}
