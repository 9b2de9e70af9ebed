package androidx.paging;

import androidx.recyclerview.widget.RecyclerView;

import app.route.RouteResultsAdapter;
import uk.co.teldera.isubway.search.PagingSearchAdapter;

/**
 * Adapter observer by kind. 0: the first items inserted into a paged search list let it restore
 * its scroll position again (unless a policy was set from outside). 2: a change of the route
 * summaries redraws the results list that wraps them.
 */
public final class x0_2 extends RecyclerView.AdapterDataObserver {
    public final int kind;
    public final Object owner;

    public x0_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        if (kind == 2) {
            ((RouteResultsAdapter) owner).notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (kind == 0) {
            PagingSearchAdapter adapter = (PagingSearchAdapter) owner;
            y0_2.allowRestore(adapter);
            return;
        }
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }
}
