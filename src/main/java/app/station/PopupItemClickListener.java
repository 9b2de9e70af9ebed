package app.station;

import android.view.View;
import android.widget.AdapterView;

import app.transit.DrawableSpec;

/**
 * Kind 1: a map chosen in the map choice grid becomes the active map, and the map shows again.
 */
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final MapSelectionFragment fragment;
    public final int kind;

    public PopupItemClickListener(MapSelectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int mapIndex = ((DrawableSpec) fragment.adapter.options.get(position)).id;
        fragment.selectedIndex = mapIndex;
        if (fragment.viewModel != null) {
            fragment.viewModel.getCurrentMap().setValue(mapIndex);
        }
        fragment.navigateToMap();
    }
}
