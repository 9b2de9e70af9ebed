/*
 * Holds the one text view of a more-items row, looked up by id when the holder is created.
 */
package app.board;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

public final class MoreItemsViewHolder extends RecyclerView.ViewHolder {

    public final TextView moreItemsText;

    public MoreItemsViewHolder(View view) {
        super(view);
        this.moreItemsText = (TextView) view.findViewById(R.id.more_items_text);
    }
}
