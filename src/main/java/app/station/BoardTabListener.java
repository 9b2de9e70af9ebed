package app.station;

import com.google.android.material.tabs.TabLayout;

import uk.co.teldera.isubway.model.rail.BoardType;

/**
 * Rail boards tabs: the "departures" tab shows the departures board, the other the arrivals.
 */
public final class BoardTabListener implements TabLayout.OnTabSelectedListener {
    public final RailBoardsFragment fragment;

    public BoardTabListener(RailBoardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        fragment.boardType = "departures".equals(tab.getTag()) ? BoardType.DEPARTURES : BoardType.ARRIVALS;
        fragment.loadBoards();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
