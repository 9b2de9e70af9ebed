package uk.co.teldera.isubway.model.datamanager;

import java.util.HashMap;

// Data for a single stop.
public final class StopData {
    public final HashMap linkMap;
    public final int code;
    public final short[] points;
    public final double latitude;
    public final double longitude;
    public final short zone;
    public final boolean accessible;
    public final boolean stepFree;
    public final boolean interchange;
    public final boolean open;
	public final String stationName;
    public final String description;
    public final String stationCode;
    public final String lineName;
    public final boolean hasPlatform;
    // stations.dat holds no tram flag, so no station shows the tram icon.
    public boolean hasTram;
    /** The station has a status card (station status answers) on its departure boards. */
    public boolean hasStationStatus;

    // Coordinates that cannot be parsed fall back to 0.0.
    public StopData(int stopCode, short[] pointIndexes, String latitude, String longitude, short zone, boolean isAccessible, boolean isStepFree,
                    boolean isInterchange, boolean isOpen, String stopName, String stopCrs, String terminates, boolean hasPlatform, String descriptions) {
        // Starts empty. The getters cast its values to Coords, so only Coords values may be
        // stored.
        this.linkMap = new HashMap<>();
        this.code = stopCode;
        this.points = pointIndexes;
        // For example "51.5" gives 51.5, while null or "abc" leaves 0.0 and only prints the stack
        // trace.
        double convertedLatitude = 0.0d;
        try {
            convertedLatitude = Double.parseDouble(latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.latitude = convertedLatitude;
        double convertedLongitude = 0.0d;
        try {
            convertedLongitude = Double.parseDouble(longitude);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.longitude = convertedLongitude;
        this.zone = zone;
        this.accessible = isAccessible;
        this.stepFree = isStepFree;
        this.interchange = isInterchange;
        this.open = isOpen;
        this.stationName = stopName;
        // Parameter and field names differ here: stopCrs becomes stationCode and terminates
        // becomes lineName.
        this.stationCode = stopCrs;
        this.lineName = terminates;
        this.hasPlatform = hasPlatform;
        this.description = descriptions;
    }

    // Returns -1 when there is no link entry for the point.
    public final int getPrimary(int pointIndex) {
        // The int key is boxed to Integer, so entries stored under Short keys never match.
        if (this.linkMap.get(pointIndex) != null) {
            return ((Coords) this.linkMap.get(pointIndex)).x;
        }
        return -1;
    }

    // Returns -1 when there is no link entry for the point.
    public final int getSecondary(int pointIndex) {
        int i = -1;
        if (!(this.linkMap == null || this.linkMap.get(pointIndex) == null)) {
            i = ((Coords) this.linkMap.get(pointIndex)).y;
        }
        return i;
    }

    /**
     * True only when a non-null value is stored under the boxed Integer key.
     */
    public final boolean hasEntry(int pointIndex) {
        return this.linkMap.get(pointIndex) != null;
    }
}
