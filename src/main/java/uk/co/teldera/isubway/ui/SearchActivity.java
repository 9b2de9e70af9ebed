package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.teldera.tube.Market.R;

import app.station.SearchTextWatcher;
import uk.co.teldera.isubway.viewmodel.SearchViewModel;

/**
 * Picks one place for the screen that started it (planner, favourites, map centre): a search field
 * over the search list, of the kind given as SEARCH_RESULT_TYPE. The place picked goes back in
 * SEARCH_RESULT_PARCELABLE (and "location").
 */
public class SearchActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;

    public enum SearchType { TYPE_ROUTE, TYPE_FAVOURITE, TYPE_MAP_CENTER, TYPE_STATION_SEARCH }

    public SearchViewModel searchViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        Object type = getIntent().getSerializableExtra("SEARCH_RESULT_TYPE");
        searchViewModel.searchType.setValue(type != null ? type : SearchType.TYPE_STATION_SEARCH);
        // the list shows at once, for the map (time period) the caller has active
        searchViewModel.visible.setValue(true);
        searchViewModel.radius.setValue(getIntent().getIntExtra("SEARCH_ACTIVE_MAP", 0));
        setContentView(R.layout.search_activity_layout);
        EditText searchText = findViewById(R.id.search_text);
        searchText.addTextChangedListener(new SearchTextWatcher(this, 4));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_results_layout, new SearchResultsFragment(), null).commit();
        }
        searchViewModel.fromSelection.observe(this, location -> {
            if (location == null) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("SEARCH_RESULT_PARCELABLE", (Parcelable) location);
            data.putExtra("location", (Parcelable) location);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
