/*
 * A Kotlin Function0 whose invoke result depends on typ_id. For 0 or 1 it returns the owner itself
 * as a SearchPagingSource. For any other code it tells the owning ComponentActivity that it is
 * fully drawn and returns null.
 */
package app.station;

import android.location.Location;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import uk.co.teldera.isubway.search.SearchPagingSource;
import uk.co.teldera.isubway.ui.SearchResultsFragment;

public final class LazyValueProvider implements Function0 {

    public final Object owner;

    public final int typ_id;

    /**
     * The owner must be the type its typ_id branch casts to, a SearchPagingSource for 0 and 1 and
     * a ComponentActivity otherwise, or invoke throws ClassCastException.
     */
    public LazyValueProvider(Object owner, int typ_id) {
        this.typ_id = typ_id;
        this.owner = owner;
    }

    @Override
    public Object invoke() {

        switch (this.typ_id) {
            case 0: {
                SearchPagingSource result = (SearchPagingSource) this.owner;
                Location location = SearchResultsFragment.lastLocation;
                return result;
            }
            case 1: {
                SearchPagingSource result = (SearchPagingSource) this.owner;
                Location location = SearchResultsFragment.lastLocation;
                return result;
            }
            default: {
                ComponentActivity activity = (ComponentActivity) this.owner;
                activity.reportFullyDrawn();
                return null;
            }
        }

    }

}
