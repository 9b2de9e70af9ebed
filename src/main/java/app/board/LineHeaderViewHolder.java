/*
 * Keeps references to the parts of one line header card: the holder layout, the card, the icon
 * background, the arrow, the line name and the layout that lists platforms. Each is looked up once
 * in the constructor and exposed as a final field for the code that binds the card.
 */
package app.board;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.teldera.tube.Market.R;

public final class LineHeaderViewHolder extends RecyclerView.ViewHolder {
    public final ImageView arrow;
    public final MaterialCardView card;
    public final RelativeLayout headerHolder;
    public final ImageView iconBackground;
    public final TextView lineName;
    public final LinearLayout platformList;

    /**
     * Each lookup runs once per holder, and each cast expects the inflated layout to use that
     * widget type for the id.
     */
    public LineHeaderViewHolder(View view) {
        super(view);
        this.headerHolder = (RelativeLayout) view.findViewById(R.id.accessibility_row_header_holder);
        this.card = (MaterialCardView) view.findViewById(R.id.line_item_card);
        this.iconBackground = (ImageView) view.findViewById(R.id.line_icon_background);
        this.arrow = (ImageView) view.findViewById(R.id.line_accessibility_arrow);
        this.lineName = (TextView) view.findViewById(R.id.line_name);
        TextView accessLabel = (TextView) view.findViewById(R.id.line_access_label);
        this.platformList = (LinearLayout) view.findViewById(R.id.platform_list);
    }
}
