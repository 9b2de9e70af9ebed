/*
 * Holds the views a line-status row binds to: line icon and name, icon strip, alert image, issue
 * header and description, card, expand button and empty-section text. Each one is found by id once
 * in the constructor and kept in a final field, so binding code can reach it without repeated tree
 * searches.
 */
package app.board;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.teldera.tube.Market.R;

public final class LineStatusRowViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView name;
    public final LinearLayout iconsLayout;
    public final ImageView alertImage;
    public final TextView issuesHeader;
    public final TextView issuesDescription;
    public final MaterialCardView card;
    public final ImageView expandButton;
    public final TextView emptySection;

    public LineStatusRowViewHolder(View view) {
        super(view);
        // Each cast throws ClassCastException if the layout puts a different view type at that id.
        // An id absent from the layout yields null, which casts without error and leaves the field
        // null.
        this.icon = (ImageView) view.findViewById(R.id.line_status_row_icon);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.line_status_row_layout);
        this.name = (TextView) view.findViewById(R.id.line_status_name);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.line_status_row_text_header);
        this.iconsLayout = (LinearLayout) view.findViewById(R.id.line_status_row_icons_layout);
        this.alertImage = (ImageView) view.findViewById(R.id.line_status_alert_image);
        this.issuesHeader = (TextView) view.findViewById(R.id.line_status_issues_header);
        this.issuesDescription = (TextView) view.findViewById(R.id.line_status_issues_description);
        this.card = (MaterialCardView) view.findViewById(R.id.line_status_row_card);
        this.expandButton = (ImageView) view.findViewById(R.id.line_status_row_expand_button);
        this.emptySection = (TextView) view.findViewById(R.id.line_status_empty_section);
    }
}
