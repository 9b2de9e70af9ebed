package uk.co.teldera.isubway.search;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.paging.b1_2;
import androidx.paging.v_2;
import androidx.paging.x0_2;
import androidx.paging.y0_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.u0_2;
import androidx.recyclerview.widget.z1_2;

import com.teldera.tube.Market.R;

import compat.ContextCompat;

import dispatchers.DefaultDispatcher;

import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.internal.p_2;
import kotlinx.coroutines.j1_2;

import runtime.Intrinsics;

import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.ui.SearchResultsFragment;

/**
 * Adapter for paged search results. Items live in differ rather than a local list, so the count
 * and item lookups go through its presenter.
 */
public final class PagingSearchAdapter extends u0_2 {
    public final Context context;
    public final androidx.paging.d_2 differ;
    public final DataManager dataManager;
    public final SearchListener listener;
    public boolean restorePolicyLocked;

    public PagingSearchAdapter(FragmentActivity activity, DataManager dataManager, SearchListener searchListener) {
        Location lastLocation = SearchResultsFragment.lastLocation;
        DefaultDispatcher defaultDispatcher = h0_2.a;
        j1_2 mainDispatcher = p_2.a;
        DefaultDispatcher workerDispatcher = h0_2.a;
        Intrinsics.checkNotNullParameter(mainDispatcher, "mainDispatcher");
        Intrinsics.checkNotNullParameter(workerDispatcher, "workerDispatcher");
        this.differ = new androidx.paging.d_2(new androidx.recyclerview.widget.c_2(this), mainDispatcher, workerDispatcher);
        // PREVENT is set through super so restorePolicyLocked stays false. The override below
        // would mark the policy as locked.
        super.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        registerAdapterDataObserver(new x0_2(0, this));
        y0_2 listener = new y0_2(this);
        b1_2 presenter = this.differ.f;
        presenter.getClass();
        v_2 loadStateTracker = presenter.e;
        loadStateTracker.getClass();
        // The listener is added first and then given the current load states at once, if there are
        // any, so it does not wait for the next change.
        loadStateTracker.a.add(listener);
        androidx.paging.f_2 loadStates = (androidx.paging.f_2) loadStateTracker.b.getValue();
        if (loadStates != null) {
            listener.invoke(loadStates);
        }
        this.context = activity;
        this.dataManager = dataManager;
        this.listener = searchListener;
        new LightingColorFilter(ContextCompat.getColor(activity, R.color.black), ContextCompat.getColor(activity, R.color.black));
    }

    @Override
    public final int getItemCount() {
        // Reports the presenter's count, not a list held by this adapter.
        b1_2 presenter = this.differ.f;
        presenter.getClass();
        return presenter.d.f();
    }

    @Override
    public final long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public final void onBindViewHolder(z1_2 holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        androidx.paging.d_2 differ = this.differ;
        differ.getClass();
        Object item;
        try {
            // The flag is raised only for this lookup, and finally resets it even if the lookup
            // throws.
            differ.e = true;
            item = differ.f.b(position);
        } finally {
            differ.e = false;
        }
        SearchableLocation searchableLocation = (SearchableLocation) item;
        // A null item is not bound, so the recycled holder keeps what it showed before.
        if (searchableLocation != null) {
            // An empty term means no part of the title is bolded.
            SearchListAdapter.bindLocation(searchableLocation, viewHolder, this.context, "", this.dataManager);
            viewHolder.itemView.setOnClickListener(new com.google.android.material.snackbar.a_2(11, this, viewHolder));
        }
    }

    @Override
    public final z1_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(this.context).inflate(R.layout.station_search_list_item, parent, false));
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        // This always throws, so getItemId above always returns the superclass value.
        throw new UnsupportedOperationException("Stable ids are unsupported on PagingDataAdapter.");
    }

    @Override
    public final void setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy strategy) {
        Intrinsics.checkNotNullParameter(strategy, "strategy");
        // Any policy set from outside marks restorePolicyLocked, unlike the PREVENT set in the
        // constructor.
        this.restorePolicyLocked = true;
        super.setStateRestorationPolicy(strategy);
    }
}
