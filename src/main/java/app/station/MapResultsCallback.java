/*
 * Receives the subscription list for a DebugFragment and stores it in the fragment's
 * legacyProducts. It then posts an AppDispatchRunnable of kind 28, holding this callback and the
 * given view, onto the UI thread.
 */
package app.station;

import android.view.View;

import java.util.ArrayList;

import app.callbacks.AppDispatchRunnable;

import com.melvovio.subscription.library.LayoutCallbacks;

public final class MapResultsCallback implements LayoutCallbacks {
    public final DebugFragment fragment;
    public final View view;

    public MapResultsCallback(DebugFragment debugMenuFragment, View view) {
        this.fragment = debugMenuFragment;
        this.view = view;
    }

    @Override
    public final void onSubscriptionsReceived(ArrayList arrayList) {
        this.fragment.legacyProducts = arrayList;
        this.fragment.getActivity().runOnUiThread(new AppDispatchRunnable(28, this, this.view));
    }

    /**
     * A failure changes nothing, so legacyProducts keeps its earlier value.
     */
    @Override
    public final void onSubscriptionsFailed() {
    }
}
