/*
 * Serves a FavouriteRoutesFragment in two roles. As the swipe callback on its route list, it
 * removes the swiped route through the adapter and offers an undo on a snackbar. As a click
 * listener, it switches on kind to open the drawer, toggle edit mode, start a search, show a route
 * result, or act on the saved home or work place. All screen state lives in the fragment; this
 * object only holds the fragment and the kind.
 */
package app.station;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.ui.TaggedPlacesActivity;
import uk.co.teldera.isubway.utils.SwipeDecorationCallback;

/**
 * Swipe decoration callback tied to the FavouriteRoutesFragment given at construction: a route
 * swiped left is deleted, with an undo on the snackbar. Built with a kind it is the screen's click
 * listener: 0 drawer, 1 and 2 add a route, 3 edit, 4 done, 5 and 6 change home or work, 7 and 8
 * the home or work card.
 */
public final class FavouriteRoutesFragmentHolder extends SwipeDecorationCallback implements View.OnClickListener {

	public final FavouriteRoutesFragment fragment;
	public final int kind;

	public FavouriteRoutesFragmentHolder(FavouriteRoutesFragment fragment) {
		// Kind -1 matches no click case, so this swipe-only instance ignores clicks.
		this(fragment, -1);
	}

	public FavouriteRoutesFragmentHolder(FavouriteRoutesFragment fragment, int kind) {
		this.fragment = fragment;
		this.kind = kind;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// No drag directions are allowed, only left swipes, and onMove returns false, so rows are
		// never reordered.
		return makeMovementFlags(0, ItemTouchHelper.LEFT);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		int position = viewHolder.getBindingAdapterPosition();
		// The binding position can be -1 or beyond the list after the data changes, so
		// out-of-range positions are dropped before routes is indexed.
		if (position < 0 || position >= fragment.routesAdapter.routes.size()) {
			return;
		}
		// The route and context are captured before removal so that the undo action can still
		// re-add the route after its row is gone.
		final FavouriteRoute route = (FavouriteRoute) fragment.routesAdapter.routes.get(position);
		final Context context = fragment.getContext();
		fragment.routesAdapter.removeRoute(position, context);
		Snackbar.make(fragment.binding.rootView, R.string.favourite_removed, Snackbar.LENGTH_LONG).setAction(R.string.undo, v -> {
			// Undo adds the route again through FavouriteManager and then calls syncRoutes,
			// instead of reinserting it into the adapter at its old position.
			FavouriteManager.addFavourite(route.from, route.to, route.name, context);
			fragment.syncRoutes();
		}).show();
	}

	@Override
	public void onClick(View view) {
		// Edit mode is read once per click; a null LiveData value counts as false.
		boolean editMode = Boolean.TRUE.equals(fragment.stationViewModel.editMode.getValue());
		switch (kind) {
			case 0:
				fragment.getHomeActivity().toggleDrawer();
				break;
			case 1:
			case 2:
				fragment.showRouteResult(null);
				break;
			case 3:
				fragment.stationViewModel.editMode.setValue(true);
				break;
			case 4:
				fragment.stationViewModel.editMode.setValue(false);
				break;
			case 5:
				fragment.launchSearch(FavouriteRoutesFragment.StationType.HOME);
				break;
			case 6:
				fragment.launchSearch(FavouriteRoutesFragment.StationType.WORK);
				break;
			case 7:
			case 8: {
				// Kinds 7 and 8 share this code, and home is true only for 7. With no saved place
				// a search is launched. In edit mode the place opens in TaggedPlacesActivity,
				// whose home and work flags are always opposites. Otherwise the station card is
				// shown.
				boolean home = kind == 7;
				SearchableLocation place = home ? FavouriteLocationManager.getHomeLocation(fragment.getContext()) : FavouriteLocationManager.getWorkLocation(fragment.getContext());
				if (place == null) {
					fragment.launchSearch(home ? FavouriteRoutesFragment.StationType.HOME : FavouriteRoutesFragment.StationType.WORK);
				} else if (editMode) {
					// The place's action sheet: get me there, departures, change, remove.
					Intent intent = new Intent(fragment.getActivity(), TaggedPlacesActivity.class);
					intent.putExtra("stationSearchResult", (android.os.Parcelable) place);
					intent.putExtra(FavouriteManager.HOME_KEY, home);
					intent.putExtra(FavouriteManager.WORK_KEY, !home);
					fragment.searchLauncher.launch(intent);
				} else {
					fragment.showStationCard(place);
				}
				break;
			}
			default:
				break;
		}
	}
}
