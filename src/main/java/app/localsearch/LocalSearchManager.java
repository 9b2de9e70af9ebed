package app.localsearch;

import java.util.ArrayList;

/**
 * Local place search: each query runs once at a time (pendingQueries) and its places go to the
 * listener that searched last.
 */
public final class LocalSearchManager {
    public static LocalSearchManager instance;

    public LocalSearchListener listener;
    public final ArrayList pendingQueries = new ArrayList();

    /** A finished search: its query may run again, and its places go to the listener. */
    public final void onResults(String query, ArrayList places) {
        pendingQueries.remove(query);
        if (listener != null) {
            listener.onLocalSearchResults(query, places);
        }
    }
}
