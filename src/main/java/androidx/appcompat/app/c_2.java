package androidx.appcompat.app;

import android.os.Bundle;
import android.view.View;

import app.station.StationInfoFragment2;

/**
 * Click on a station's rail boards row (kind 3): opens the rail departures and arrivals ("r1")
 * of that station.
 */
public final class c_2 implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public c_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        StationInfoFragment2 fragment = (StationInfoFragment2) this.owner;
        Bundle arguments = new Bundle();
        arguments.putInt("station-id", fragment.stationId);
        arguments.putInt("active-map", StationInfoFragment2.activeMap);
        fragment.getHomeActivity().switchFragment("r1", arguments, null);
    }
}
