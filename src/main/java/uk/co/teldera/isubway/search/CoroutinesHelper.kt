package uk.co.teldera.isubway.search

import androidx.lifecycle.Lifecycle
import androidx.paging.PagingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import uk.co.teldera.isubway.model.SearchableLocation

/** The coroutine PagingFlowKt.collectLatestPagingData starts: each newest page set goes to the adapter's differ. */
fun launchPageCollection(scope: CoroutineScope, pagerFlow: Flow<PagingData<SearchableLocation>>,
                         adapter: PagingSearchAdapter, lifecycle: Lifecycle): Job =
    scope.launch { pagerFlow.collectLatest { adapter.differ.submitData(lifecycle, it) } }
