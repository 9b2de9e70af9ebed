/*
 * Sends a click to the bus-stop fragment by the action code fixed at construction. Code 0
 * navigates to the map, codes 1 to 3 show the app info, and any other code loads the bus services.
 */
package app.station;

import android.view.View;

import uk.co.teldera.isubway.utils.AppUtils;

public final class RouteClickListener implements View.OnClickListener {
    public final int action;
    public final BusStopFragment fragment;

    public RouteClickListener(BusStopFragment fragment, int id) {
        this.action = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int ec;
        BusStopFragment f;
        ec = this.action;
        f = this.fragment;
        switch (ec) {
            case 0: {
                f.navigateToMap();
                return;
            }
            case 1: {
                AppUtils.showInfo(f.getContext());
                return;
            }
            case 2: {
                AppUtils.showInfo(f.getContext());
                return;
            }
            case 3: {
                AppUtils.showInfo(f.getContext());
                return;
            }
        }
        // This line is reached only for codes outside 0 to 3, because every case above returns.
        f.loadBusServices();
        return;
    }
}
