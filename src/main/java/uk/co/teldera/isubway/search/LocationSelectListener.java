package uk.co.teldera.isubway.search;

import uk.co.teldera.isubway.model.SearchableLocation;

/** Told of the place picked in a search list. */
public interface LocationSelectListener {
    void onLocationSelected(SearchableLocation location);
}
