/*
 * Checks that the lifecycle, flow and adapter are non-null and throws at once if any is null. It
 * then passes them, with the scope, to CoroutinesHelperKt.launchPageCollection. The scope itself
 * is not checked.
 */
package uk.co.teldera.isubway.search;

import androidx.lifecycle.Lifecycle;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;

public abstract class PagingFlowKt {
    public static final void collectLatestPagingData(CoroutineScope scope, Lifecycle lifecycle, kotlinx.coroutines.flow.Flow pagerFlow, PagingSearchAdapter adapter) {
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        Intrinsics.checkNotNullParameter(pagerFlow, "pagerFlow");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        CoroutinesHelperKt.launchPageCollection(scope, pagerFlow, adapter, lifecycle);
    }
}
