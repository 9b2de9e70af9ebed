package androidx.appcompat.widget;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of fragment_departure_boards.
 */
public final class FragmentDepartureBoardsBinding {
    public final RelativeLayout root;
    public final RecyclerView departureBoardsList;
    public final MaterialToolbar departureToolBar;
    public final TextView departuresErrorText;
    public final SwipeRefreshLayout departuresSwipeRefresh;
    public final StationStatusBinding stationStatus;

    public FragmentDepartureBoardsBinding(RelativeLayout root, RecyclerView departureBoardsList, MaterialToolbar departureToolBar,
            TextView departuresErrorText, SwipeRefreshLayout departuresSwipeRefresh, StationStatusBinding stationStatus) {
        this.root = root;
        this.departureBoardsList = departureBoardsList;
        this.departureToolBar = departureToolBar;
        this.departuresErrorText = departuresErrorText;
        this.departuresSwipeRefresh = departuresSwipeRefresh;
        this.stationStatus = stationStatus;
    }
}
