package uk.co.teldera.isubway.search;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.q_2;

import runtime.Intrinsics;

public abstract class PagingFlowKt {
    /**
     * Collects pagerFlow into adapter on a coroutine launched in scope. Only scope is not
     * null-checked.
     */
    public static final void collectLatestPagingData(q_2 scope, Lifecycle lifecycle, kotlinx.coroutines.flow.h_2 pagerFlow, PagingSearchAdapter adapter) {
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        Intrinsics.checkNotNullParameter(pagerFlow, "pagerFlow");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.launch(scope, null, null, new CoroutinesHelperKt$collectLatestPagingData$1(pagerFlow, adapter, lifecycle, null), 3);
    }
}
