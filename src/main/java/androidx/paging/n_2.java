package androidx.paging;

import android.widget.EditText;

/**
 * The search screen's view holder: d is its search field, which DeferredActionRunnable type 2
 * opens the soft keyboard on.
 */
public final class n_2 {
    public final EditText d;

    public n_2(EditText searchText) {
        this.d = searchText;
    }
}
