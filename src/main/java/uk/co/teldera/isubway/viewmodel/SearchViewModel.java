package uk.co.teldera.isubway.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The search state of a screen and the search list it embeds: the text typed, whether the list
 * shows, the search kind and radius, the results found, the place picked for each end of a route,
 * the time period and whether a route can be planned.
 */
public class SearchViewModel extends ViewModel {
    public final MutableLiveData<String> query = new MutableLiveData<>("");
    public final MutableLiveData<Boolean> visible = new MutableLiveData<>(false);
    public final MutableLiveData<Integer> radius = new MutableLiveData<>(0);
    public final MutableLiveData<Object> searchType = new MutableLiveData<>();
    public final MutableLiveData<List> searchResults = new MutableLiveData<>();
    public final MutableLiveData<List> liveResults = new MutableLiveData<>();
    /** The text-search results followed by the live ones, as the list shows them. */
    public final MutableLiveData<List> poiResults = new MutableLiveData<>();
    public final MutableLiveData<Object> selectedLocation = new MutableLiveData<>();
    public final MutableLiveData<Object> fromSelection = new MutableLiveData<>();
    public final MutableLiveData<Object> toSelection = new MutableLiveData<>();
    public final MutableLiveData<Integer> timeZoneSelection = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> planEnabled = new MutableLiveData<>(false);

    /** Publishes the text-search and live results together in poiResults. */
    public void refresh() {
        ArrayList combined = new ArrayList();
        if (searchResults.getValue() != null) {
            combined.addAll(searchResults.getValue());
        }
        if (liveResults.getValue() != null) {
            combined.addAll(liveResults.getValue());
        }
        poiResults.setValue(combined);
    }
}
