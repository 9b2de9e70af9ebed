package app.map;

/**
 * Shows the station the map opens at (kind 0 the home station, kind 1 the chosen station).
 */
public final class StationRunnable implements Runnable {
    public final MapFragment fragment;
    public final int stationId;
    public final int kind;

    public StationRunnable(MapFragment fragment, int stationId, int kind) {
        this.fragment = fragment;
        this.stationId = stationId;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.getContext() != null && fragment.mapView != null) {
            fragment.showMapForStation(stationId);
        }
    }
}
