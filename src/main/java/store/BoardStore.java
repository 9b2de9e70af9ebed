package store;

import java.util.ArrayList;

import app.transit2.NamedPair;

/**
 * State of a departure board (kind 6): the station's lines as RouteDetails, in the order shown,
 * and the station's status (name and detail).
 */
public final class BoardStore {
    public final int kind;
    public ArrayList routes;
    public NamedPair stationStatus;

    public BoardStore(int kind) {
        this.kind = kind;
    }

    /** The line whose board is open on the arrivals screen (RouteDetails.index), -1 for none. */
    public static int activeLine = -1;

    public static void setActiveLine(int index) {
        activeLine = index;
    }
}
