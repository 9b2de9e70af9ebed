package androidx.paging;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import uk.co.teldera.isubway.search.PagingSearchAdapter;

/**
 * Load state listener of a paged search list: once its first page is in, the list may restore its
 * scroll position again (unless a policy was set from outside).
 */
public final class y0_2 implements Function1<CombinedLoadStates, Unit> {
    public final PagingSearchAdapter adapter;

    public y0_2(PagingSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Unit invoke(CombinedLoadStates states) {
        if (states.getRefresh() instanceof LoadState.NotLoading && adapter.getItemCount() > 0) {
            allowRestore(adapter);
        }
        return Unit.INSTANCE;
    }

    static void allowRestore(PagingSearchAdapter adapter) {
        if (!adapter.restorePolicyLocked
                && adapter.getStateRestorationPolicy() == RecyclerView.Adapter.StateRestorationPolicy.PREVENT) {
            adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.ALLOW);
            adapter.restorePolicyLocked = false;
        }
    }
}
