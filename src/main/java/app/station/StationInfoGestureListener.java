package app.station;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.HashMap;

import app.analytics.Analytics;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

/**
 * With mode 0, horizontal flings change the step in RoutePlannerResultMapFragment. Any other mode
 * handles the swipe down that closes StationInfoFragment3. The one-argument constructor uses mode
 * 1.
 */
public final class StationInfoGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final BaseNavFragment mapFragment;
    public int mode;

    public StationInfoGestureListener(StationInfoFragment3 mapFragment) {
        this(mapFragment, 1);
    }

    public StationInfoGestureListener(BaseNavFragment fr, int mode) {
        super();
        this.mode = mode;
        this.mapFragment = fr;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        switch (mode) {
            case 1:
                // Mode 1 reports every down event as handled.
                return true;
            default:
                return super.onDown(e);
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (mode) {
            case 0:
                float dx = Math.abs(velocityX);
                float dy = Math.abs(velocityY);
                // Only flings that are more horizontal than vertical count. A leftward fling
                // (negative velocityX) shows the next step, and a rightward one shows the
                // previous step.
                if (dx > dy) {
                    if (velocityX < 0) {
                        ((RoutePlannerResultMapFragment) mapFragment).showNextStep();
                    } else {
                        ((RoutePlannerResultMapFragment) mapFragment).showPreviousStep();
                    }
                }
                return super.onFling(e1, e1, velocityX, velocityY);
            default:
                // A downward swipe closes the station information
                if (e2.getY() - e1.getY() > 100.0f && Math.abs(velocityY) > 60.0f) {

                    StationInfoFragment3 stationInfoFragment3 = (StationInfoFragment3) mapFragment;
                    // Analytics are only logged when a context is available. Navigation to the map
                    // happens in either case.
                    if (stationInfoFragment3.getContext() != null) {
                        stationInfoFragment3.params = new HashMap<>();
                        stationInfoFragment3.params.put("station_name", DataManagerHolder.get().getStationName(stationInfoFragment3.stationId, stationInfoFragment3.getContext()));
                        Analytics.logEventWithMap("Station Information Gesture Close", stationInfoFragment3.params);
                    }
                    ((StationInfoFragment3) mapFragment).navigateToMap();

                }
                // Modes other than 0 always report the fling as handled, even when it did not
                // close the screen.
                return true;
        }
    }

}
