package uk.co.teldera.isubway.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.sorting.SearchResultComparator;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;

/** The typed search: stations of a map and, when asked, points of interest whose name holds the query. */
public final class SearchHelper {
    private SearchHelper() {
    }

    public static ArrayList search(Context context, String query, int mapIndex, boolean showAccessible,
                                   SearchableLocation.Type... types) {
        DataManager dataManager = DataManagerHolder.get();
        List<SearchableLocation.Type> wanted = Arrays.asList(types);
        String term = query.trim().toLowerCase(Locale.UK);
        ArrayList candidates = new ArrayList();
        if (wanted.contains(SearchableLocation.Type.STATION)) {
            candidates.addAll(dataManager.searchStations(context, mapIndex, showAccessible));
        }
        if (wanted.contains(SearchableLocation.Type.POI) && dataManager.pointsOfInterest != null) {
            candidates.addAll(Arrays.asList(dataManager.pointsOfInterest));
        }
        ArrayList results = new ArrayList();
        for (Object candidate : candidates) {
            String name = ((SearchableLocation) candidate).getDisplayName();
            if (name != null && name.toLowerCase(Locale.UK).contains(term)) {
                results.add(candidate);
            }
        }
        results.sort(new SearchResultComparator(term, 5));
        return results;
    }
}
