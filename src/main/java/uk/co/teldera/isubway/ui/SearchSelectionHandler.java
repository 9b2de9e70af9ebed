package uk.co.teldera.isubway.ui;

import uk.co.teldera.isubway.search.SearchListener;

/** What the search adapters hand a picked place to: the search list it belongs to. */
public final class SearchSelectionHandler implements SearchListener {
    public final SearchResultsFragment fragment;

    public SearchSelectionHandler(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }
}
