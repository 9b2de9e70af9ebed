/*
 * Shows paged search results in a RecyclerView. An AsyncPagingDataDiffer holds the pages, compares
 * them with DIFF off the main thread, and pushes the resulting inserts, removals and changes back
 * into this adapter through an AdapterListUpdateCallback. Item count and items are read from the
 * differ. Each loaded row is filled by SearchListAdapter.bindLocation with an empty search term,
 * so paged rows get no bold match. Stable ids are refused, and state restoration is held back from
 * construction.
 */
package uk.co.teldera.isubway.search;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.paging.AsyncPagingDataDiffer;
import androidx.paging.x0_2;
import androidx.paging.y0_2;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import androidx.core.content.ContextCompat;


import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.jvm.internal.Intrinsics;

import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.ui.SearchResultsFragment;

public final class PagingSearchAdapter extends RecyclerView.Adapter {
    public final Context context;
    /** Places are the same item when their type and key match, and show the same when their names do. */
    public static final DiffUtil.ItemCallback<SearchableLocation> DIFF = new DiffUtil.ItemCallback<SearchableLocation>() {
        @Override
        public boolean areItemsTheSame(SearchableLocation first, SearchableLocation second) {
            // Keys are compared as int values, so two results of the same type with equal keys
            // count as one item even when their names differ.
            return first.getType() == second.getType() && first.getKey() == second.getKey();
        }

        @Override
        public boolean areContentsTheSame(SearchableLocation first, SearchableLocation second) {
            // String.valueOf keeps a null first name from throwing, and a null second name never
            // matches.
            return String.valueOf(first.getDisplayName()).equals(second.getDisplayName());
        }
    };
    public final AsyncPagingDataDiffer<SearchableLocation> differ;
    public final DataManager dataManager;
    public final SearchListener listener;
    /**
     * Set only by the overriding setStateRestorationPolicy below. The constructor calls the
     * superclass method directly, so this stays false until a caller changes the policy.
     */
    public boolean restorePolicyLocked;

    public PagingSearchAdapter(FragmentActivity activity, DataManager dataManager, SearchListener searchListener) {
        Location lastLocation = SearchResultsFragment.lastLocation;
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        CoroutineDispatcher workerDispatcher = Dispatchers.getDefault();
        Intrinsics.checkNotNullParameter(mainDispatcher, "mainDispatcher");
        Intrinsics.checkNotNullParameter(workerDispatcher, "workerDispatcher");
        // List changes found by the differ reach this adapter through the callback. Updates are
        // delivered on the main dispatcher, and diffs are computed on the default dispatcher.
        this.differ = new AsyncPagingDataDiffer<>(DIFF, new AdapterListUpdateCallback(this), mainDispatcher, workerDispatcher);
        // PREVENT holds back RecyclerView state restoration until the policy is changed. Calling
        // super skips the override below, which leaves restorePolicyLocked false.
        super.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        registerAdapterDataObserver(new x0_2(0, this));
        y0_2 listener = new y0_2(this);
        // The differ gives the listener the current load states at once, if there are any, so it
        // does not wait for the next change.
        this.differ.addLoadStateListener(listener);
        this.context = activity;
        this.dataManager = dataManager;
        this.listener = searchListener;
        new LightingColorFilter(ContextCompat.getColor(activity, R.color.black), ContextCompat.getColor(activity, R.color.black));
    }

    @Override
    public final int getItemCount() {
        return this.differ.getItemCount();
    }

    @Override
    public final long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        // Reading through the differ also tells paging which position was accessed, which can
        // start loading nearby pages. The result is null for a placeholder.
        Object item = this.differ.getItem(position);
        SearchableLocation searchableLocation = (SearchableLocation) item;
        // A placeholder row is left as it is, with no binding and no click listener set.
        if (searchableLocation != null) {
            SearchListAdapter.bindLocation(searchableLocation, viewHolder, this.context, "", this.dataManager);
            viewHolder.itemView.setOnClickListener(new app.callbacks.ClickActionListener(11, this, viewHolder));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(this.context).inflate(R.layout.station_search_list_item, parent, false));
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        // Always throws, so this adapter never reports stable ids.
        throw new UnsupportedOperationException("Stable ids are unsupported on PagingDataAdapter.");
    }

    @Override
    public final void setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy strategy) {
        Intrinsics.checkNotNullParameter(strategy, "strategy");
        this.restorePolicyLocked = true;
        super.setStateRestorationPolicy(strategy);
    }
}
