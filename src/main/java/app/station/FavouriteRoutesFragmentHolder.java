package app.station;

import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.utils.SwipeDecorationCallback;

/**
 * Swipe decoration callback tied to the FavouriteRoutesFragment given at construction.
 */
public final class FavouriteRoutesFragmentHolder extends SwipeDecorationCallback {

	public final FavouriteRoutesFragment fragment;

	public FavouriteRoutesFragmentHolder(FavouriteRoutesFragment fragment) {
		this.fragment = fragment;
	}
}
