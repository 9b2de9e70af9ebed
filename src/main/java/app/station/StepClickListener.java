package app.station;

import android.view.View;

import uk.co.teldera.isubway.model.FavouriteManager;

/**
 * Buttons of the route step-through screen, by kind: 0 back, 1 favourite the route, 2 back from
 * the undo snackbar, 3 previous step, 4 next step.
 */
public final class StepClickListener implements View.OnClickListener {
    public final RoutePlannerResultMapFragment fragment;
    public final int kind;

    public StepClickListener(RoutePlannerResultMapFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
            case 2:
                fragment.navigateToMap();
                break;
            case 1:
                FavouriteManager.toggleFavourite(false, fragment.routeViewModel.routeResult.getValue(), fragment.getContext(),
                        fragment.snackBarLayout, fragment.favouriteButton, fragment.navigationClickListener);
                break;
            case 3:
                fragment.showPreviousStep();
                break;
            default:
                fragment.showNextStep();
                break;
        }
    }
}
