package app.station;

import android.os.Bundle;
import android.view.View;

import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;

/**
 * Rows of the station's action list: 0 bus stops, 1 departures, 2 home, 3 work (each adds the
 * station under that tag, or removes it when it holds the tag already), 4 street map.
 */
public final class StationInfoClickListener implements View.OnClickListener {
    public final StationInfoFragment2 owner;
    public final int action;

    public StationInfoClickListener(StationInfoFragment2 owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        StationInfoFragment2 fragment = this.owner;
        switch (this.action) {
            case 1:
                fragment.openDepartureBoards();
                return;
            case 2:
            case 3: {
                String tag = this.action == 2 ? FavouriteManager.HOME_KEY : FavouriteManager.WORK_KEY;
                if (FavouriteLocationManager.isFavouriteLocation(fragment.searchResult, tag, fragment.getContext())) {
                    FavouriteLocationManager.removeFavourite(fragment.getContext(), tag);
                } else {
                    fragment.searchResult.setLocationTag(tag);
                    FavouriteLocationManager.addFavourite(fragment.searchResult, fragment.getContext());
                }
                fragment.updateAffiliateButtons();
                fragment.parentFragment.updateStationMeta();
                return;
            }
            default: {
                Bundle arguments = new Bundle();
                arguments.putInt("station-id", fragment.stationId);
                arguments.putInt("active-map", StationInfoFragment2.activeMap);
                fragment.getHomeActivity().switchFragment(this.action == 0 ? "BusStopFragment" : "StreetMapFragment", arguments, null);
            }
        }
    }
}
