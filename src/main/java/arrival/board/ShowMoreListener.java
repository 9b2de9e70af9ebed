/*
 * Flips the adapter's showAll flag on click and sets the matching panel label to the text for the
 * next tap. It then has the adapter recompute its visible items.
 */
package arrival.board;

import android.view.View;

import com.teldera.tube.Market.R;

import app.board.ArrivalBoardAdapter;

public final class ShowMoreListener implements View.OnClickListener
{
    /** 0 updates the first "show more" label; any other value updates the second one. */
    public final int action;
    public final ArrivalBoardView panel;
    public final ArrivalBoardAdapter item;


    public ShowMoreListener(ArrivalBoardView panel, ArrivalBoardAdapter item, int action) {
        this.action = action;
        this.panel = panel;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The flag is read once, before the switch, so the label always describes the state after
        // the flip. Showing all offers show_less, and a limited list offers show_more.
        boolean showAll = this.item.showAll;
        switch (this.action) {
            case 0:
                if (showAll) {
                    this.item.showAll = false;
                    this.panel.firstShowMore.setText(this.panel.getContext().getString(R.string.show_more));
                } else {
                    this.item.showAll = true;
                    this.panel.firstShowMore.setText(this.panel.getContext().getString(R.string.show_less));
                }
                // Called after the flag changes, so the adapter works from the new value.
                this.item.updateVisibleItems();
                return;
            default:
                if (showAll) {
                    this.item.showAll = false;
                    this.panel.secondShowMore.setText(this.panel.getContext().getString(R.string.show_more));
                } else {
                    this.item.showAll = true;
                    this.panel.secondShowMore.setText(this.panel.getContext().getString(R.string.show_less));
                }
                this.item.updateVisibleItems();
                return;
        }
    }
}
