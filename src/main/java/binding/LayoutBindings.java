package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/** The views of fragment_search_results, as SearchResultsFragment looks them up. */
public final class LayoutBindings {
    public final NestedScrollView rootView;
    public final MaterialCardView allPoisCard;
    public final TextView allPoisHeader;
    public final RecyclerView allPoisList;
    public final MaterialCardView allStationsCard;
    public final TextView allStationsHeader;
    public final RecyclerView allStationsList;
    public final TextView favouriteHeader;
    public final RecyclerView favouriteResultsList;
    public final NestedScrollView scrollView;
    public final MaterialCardView favouriteStationsCard;
    public final MaterialButton locationButton;
    public final LinearLayout locationLayout;
    public final TextView nearbyHeader;
    public final LinearLayout nearbyResultArea;
    public final RecyclerView nearbyResultsList;
    public final MaterialCardView nearbyStationsCard;
    public final RecyclerView recentResultsList;
    public final MaterialCardView recentStationsCard;
    public final TextView recentsHeader;
    public final RecyclerView searchResultsList;

    public LayoutBindings(NestedScrollView rootView, MaterialCardView allPoisCard, TextView allPoisHeader,
                          RecyclerView allPoisList, MaterialCardView allStationsCard, TextView allStationsHeader,
                          RecyclerView allStationsList, TextView favouriteHeader, RecyclerView favouriteResultsList,
                          NestedScrollView scrollView, MaterialCardView favouriteStationsCard, MaterialButton locationButton,
                          LinearLayout locationLayout, TextView nearbyHeader, LinearLayout nearbyResultArea,
                          RecyclerView nearbyResultsList, MaterialCardView nearbyStationsCard,
                          RecyclerView recentResultsList, MaterialCardView recentStationsCard, TextView recentsHeader,
                          RecyclerView searchResultsList) {
        this.rootView = rootView;
        this.allPoisCard = allPoisCard;
        this.allPoisHeader = allPoisHeader;
        this.allPoisList = allPoisList;
        this.allStationsCard = allStationsCard;
        this.allStationsHeader = allStationsHeader;
        this.allStationsList = allStationsList;
        this.favouriteHeader = favouriteHeader;
        this.favouriteResultsList = favouriteResultsList;
        this.scrollView = scrollView;
        this.favouriteStationsCard = favouriteStationsCard;
        this.locationButton = locationButton;
        this.locationLayout = locationLayout;
        this.nearbyHeader = nearbyHeader;
        this.nearbyResultArea = nearbyResultArea;
        this.nearbyResultsList = nearbyResultsList;
        this.nearbyStationsCard = nearbyStationsCard;
        this.recentResultsList = recentResultsList;
        this.recentStationsCard = recentStationsCard;
        this.recentsHeader = recentsHeader;
        this.searchResultsList = searchResultsList;
    }

    public NestedScrollView getRoot() {
        return rootView;
    }
}
