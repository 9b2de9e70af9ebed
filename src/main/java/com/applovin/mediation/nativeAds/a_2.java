package com.applovin.mediation.nativeAds;

import android.view.View;

import com.teldera.tube.Market.R;

import app.board.DepartureBoardAdapter;
import app.station.AccessibilityFragment;
import app.station.StationInfoFragment;
import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * Click listener chosen by kind. 10: the locked first and last trains of a departure board offer
 * the subscription. 13: the accessibility travel guide link opens the travel guide. 17: the
 * station information toolbar goes back to the station card.
 */
public final class a_2 implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public a_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 10:
                ((HomeActivity) ((DepartureBoardAdapter) this.owner).context).showSubscription("Departures");
                break;
            case 13:
                ((AccessibilityFragment) this.owner).getHomeActivity().selectDrawerItem(R.id.drawer_travel_guide, null);
                break;
            case 17:
                ((StationInfoFragment) this.owner).navigateToMap();
                break;
            default:
                break;
        }
    }
}
