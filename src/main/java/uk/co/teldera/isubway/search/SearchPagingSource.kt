/*
 * Serves an in-memory list of SearchableLocation to the Paging library in forward-only pages, with
 * an optional 100 ms pause before each page.
 */
package uk.co.teldera.isubway.search

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.delay
import uk.co.teldera.isubway.model.SearchableLocation

class SearchPagingSource(private val locations: ArrayList<SearchableLocation>,
        val withDelay: Boolean) : PagingSource<Int, SearchableLocation>() {
    /**
     * With no refresh key, a refresh loads from key null, which load() treats as index 0.
     */
    override fun getRefreshKey(state: PagingState<Int, SearchableLocation>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchableLocation> {
        return try {
            val startKey = params.key ?: 0
            val loadSize = params.loadSize

            if(withDelay) {
                delay(100)
            }

            // Example: 25 locations, key 20, loadSize 10 gives endIndex 30, so nextKey is null and
            // the page is subList(20, 25).
            val endIndex = startKey + loadSize
            val nextKey = if (endIndex < locations.size) endIndex else null

            LoadResult.Page(
                data = locations.subList(startKey.coerceAtMost(locations.size), endIndex.coerceAtMost(locations.size)),
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
