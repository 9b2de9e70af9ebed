/*
 * Handles two click actions on an arrival board panel: refreshing one route, and expanding or
 * collapsing its details. Both actions report the route's index to BoardStore as the active line,
 * and collapsing sets it to -1.
 */
package arrival.board;

import android.view.View;

import com.bumptech.glide.c_2;
import com.teldera.tube.Market.R;

import store.BoardStore;
import app.transit2.RouteDetails;

public final class ToggleListener implements View.OnClickListener
{
    /** 0 starts a refresh of the item; any other value toggles the expanded content. */
    public final int action;
    public final ArrivalBoardView panel;
    public final RouteDetails item;


    public ToggleListener(ArrivalBoardView panel, RouteDetails item, int action) {
        this.action = action;
        this.panel = panel;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                // Shows progress and disables the refresh button before marking this route active;
                // nothing in this listener re-enables the button.
                this.panel.loadingProgress.setVisibility(View.VISIBLE);
                this.panel.refreshButton.setEnabled(false);
                BoardStore.setActiveLine(this.item.index);
                return;
            default:
                // The visibility of expandedContent decides the direction: VISIBLE collapses,
                // while GONE or INVISIBLE expands.
                if(this.panel.expandedContent.getVisibility() == View.VISIBLE)
                {
                    this.panel.refreshLayout.setVisibility(View.GONE);
                    this.panel.refreshTimer.purge();
                    this.panel.refreshTimer.purge();

                    // -1 clears the active line when the details close.
                    BoardStore.setActiveLine(-1);
                    this.panel.expandedContent.setVisibility(View.GONE);
                    this.panel.arrowIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.panel.getContext(), R.drawable.arrow_down));
                }
                else
                {
                    // Expanding shows the refresh controls and points the arrow up before
                    // revealing the content.
                    this.panel.refreshLayout.setVisibility(View.VISIBLE);
                    BoardStore.setActiveLine(this.item.index);

                    this.panel.arrowIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.panel.getContext(), R.drawable.arrow_up));

                    this.panel.expandedContent.setVisibility(View.VISIBLE);
                }
                return;
        }
    }
}
