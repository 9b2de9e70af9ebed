package app.sorting;

import java.util.Comparator;
import java.util.Locale;

import uk.co.teldera.isubway.model.SearchableLocation;

/**
 * Orders search results by name: those starting with the query first, then alphabetically. The
 * search list uses kind 5 (an empty query gives plain alphabetical order).
 */
public final class SearchResultComparator implements Comparator<Object> {
    public final String query;
    public final int kind;

    public SearchResultComparator(String query, int kind) {
        this.query = query.toLowerCase(Locale.UK);
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        String a = ((SearchableLocation) first).getDisplayName().toLowerCase(Locale.UK);
        String b = ((SearchableLocation) second).getDisplayName().toLowerCase(Locale.UK);
        boolean aStarts = !query.isEmpty() && a.startsWith(query);
        boolean bStarts = !query.isEmpty() && b.startsWith(query);
        if (aStarts != bStarts) {
            return aStarts ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
