/*
 * Handles clicks on a departure board line row in one of two modes, chosen by which constructor
 * built it. Passing position before holder gives mode 0, which reloads the row's board. Passing
 * holder before position gives mode 1, which expands or collapses the row. Opening in either mode
 * records the row in the adapter's expandedPosition and asks the fragment for that line's data.
 */
package app.board;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.ui.DepartureBoardsFragment;

public final class RowClickListener implements View.OnClickListener {
    public final int listenerType;
    public final Line line;
    public final DepartureBoardAdapter adapter;
    public final DepartureRowHolder holder;
    public final int position;

  
    public RowClickListener(DepartureBoardAdapter adapter, int position, DepartureRowHolder holder, Line line) {
        this.listenerType = 0;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.line = line;
    }

   
    public RowClickListener(DepartureBoardAdapter adapter, DepartureRowHolder holder, int position, Line line) {
        this.listenerType = 1;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.line = line;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // type 0 reloads the board, type 1 opens or closes the row
        switch (this.listenerType) {
            case 0:
                // lineClickListener must be a DepartureBoardsFragment or the cast below throws.
                // Nothing in this method re-enables the refresh button.
                this.adapter.expandedPosition = this.position;
                DepartureRowHolder holder = this.holder;
                holder.refreshButton.setEnabled(false);
                holder.loadingProgress.setVisibility(View.VISIBLE);
                ((DepartureBoardsFragment) this.adapter.lineClickListener).onLineSelected(this.line, this.position);
                return;
            default:
                // 8 is View.GONE, the collapsed state. Expanding only marks the row, shows
                // progress and requests data; the content itself is not made visible here.
                if (this.holder.expandedContent.getVisibility() == 8) {
                    this.adapter.expandedPosition = this.position;
                    this.holder.loadingProgress.setVisibility(View.VISIBLE);
                    ((DepartureBoardsFragment) this.adapter.lineClickListener).onLineSelected(this.line, this.position);
                } else {
                    // -1 marks that no row is expanded.
                    this.adapter.expandedPosition = -1;
                    this.holder.expandedContent.setVisibility(View.GONE);
                    this.holder.refreshButton.setVisibility(View.GONE);
                    ImageView arrowIcon = this.holder.arrowIcon;
                    Drawable downArrow = androidx.core.content.ContextCompat.getDrawable(this.adapter.context, R.drawable.arrow_down);
                    arrowIcon.setImageDrawable(downArrow);
                }
                return;
        }
    }
}
