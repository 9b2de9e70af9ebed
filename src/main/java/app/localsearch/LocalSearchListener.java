package app.localsearch;

import java.util.ArrayList;

/**
 * Receives the places a local (geocoder) search found for a query, on the main thread.
 */
public interface LocalSearchListener {
    /** places is null when the search failed or found nothing. */
    void onLocalSearchResults(String query, ArrayList places);
}
