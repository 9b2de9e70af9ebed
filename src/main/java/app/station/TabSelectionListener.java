/*
 * Forwards each tab selection on the line status screen to LineStatusFragment.selectTab with the
 * tab's position. Whenever a tab is left, it clears the collapsed-lines collection held statically
 * by LineStatusAdapter, so collapsed lines do not carry into the next tab. Reselecting a tab does
 * nothing.
 */
package app.station;

import com.google.android.material.tabs.TabLayout;

import app.board.LineStatusAdapter;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final LineStatusFragment owner;

    public TabSelectionListener(LineStatusFragment lineStatusFragment) {
        this.owner = lineStatusFragment;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        LineStatusAdapter.collapsedLines.clear();
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        int defaultIndex = LineStatusFragment.defaultIndex;
        this.owner.selectTab(position);
    }
}
