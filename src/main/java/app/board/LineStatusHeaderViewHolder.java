/*
 * Holds a line-status header row's text and image, each looked up by id once at construction. A
 * missing id leaves that field null, and a view of another type fails the cast.
 */
package app.board;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

public final class LineStatusHeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView headerText;
    public final ImageView headerImage;

    public LineStatusHeaderViewHolder(View view) {
        super(view);
        this.headerText = (TextView) view.findViewById(R.id.line_status_header_text);
        this.headerImage = (ImageView) view.findViewById(R.id.line_status_header_image);
    }
}
