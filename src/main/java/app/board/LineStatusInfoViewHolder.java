/*
 * Keeps the single text view of a line-status info row, found by id once when the holder is
 * created.
 */
package app.board;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

public final class LineStatusInfoViewHolder extends RecyclerView.ViewHolder {
    public final TextView infoText;

    public LineStatusInfoViewHolder(View view) {
        super(view);
        this.infoText = (TextView) view.findViewById(R.id.line_status_info_row_text);
    }
}
