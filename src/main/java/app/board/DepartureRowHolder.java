/*
 * Holds the views of one line row in the departure boards list. They are found by id once, when
 * the holder is created, so binding code and click listeners can reach them directly. The
 * collapsible part of the row lives in expandedContent, whose arrow, refresh button and loading
 * bar are driven by RowClickListener.
 */
package app.board;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.teldera.tube.Market.R;

public final class DepartureRowHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView card;
    public final ImageView lineIcon;
    public final ImageView lineIconBackground;
    public final TextView statusTitle;
    public final TextView statusContent;
    public final ImageView arrowIcon;
    /**
     * Made visible by RowClickListener whenever a board load is requested for this row.
     */
    public final LinearProgressIndicator loadingProgress;
    /**
     * Disabled by RowClickListener while a reload is requested, and hidden when the row collapses.
     */
    public final Button refreshButton;
    /**
     * RowClickListener treats a GONE visibility on this view as the row being collapsed.
     */
    public final LinearLayout expandedContent;
    public final ImageView lockIcon;
    public final LinearLayout firstLastDetailContainer;
    public final LinearLayout firstLastLayout;
    public final TextView noFirstLastText;
    public final TextView upgradeText;
    public final LinearLayout boardLayout;
    public final LinearLayout statusContentLayout;
    public final TextView errorText;
    public final TextView statusIssuesDescription;
    public final ImageView statusIcon;

    /**
     * Each cast expects the inflated layout to hold a view of that type under the id. A type
     * mismatch fails here with ClassCastException, and an id that is absent leaves the field null.
     */
    public DepartureRowHolder(View view) {
        super(view);
        this.card = (MaterialCardView) view.findViewById(R.id.departure_line_card);
        this.statusContentLayout = (LinearLayout) view.findViewById(R.id.line_status_content_layout);
        this.lineIcon = (ImageView) view.findViewById(R.id.line_icon);
        this.lineIconBackground = (ImageView) view.findViewById(R.id.line_icon_background);
        this.statusTitle = (TextView) view.findViewById(R.id.line_status_title);
        this.statusContent = (TextView) view.findViewById(R.id.line_status_content);
        this.statusIssuesDescription = (TextView) view.findViewById(R.id.line_status_issues_description);
        this.statusIcon = (ImageView) view.findViewById(R.id.line_status_icon);
        this.errorText = (TextView) view.findViewById(R.id.departures_error_text);
        this.arrowIcon = (ImageView) view.findViewById(R.id.departure_arrow);
        this.loadingProgress = (LinearProgressIndicator) view.findViewById(R.id.loading_progress);
        this.refreshButton = (Button) view.findViewById(R.id.refresh_board_button);
        this.expandedContent = (LinearLayout) view.findViewById(R.id.departure_expanded_content);
        this.boardLayout = (LinearLayout) view.findViewById(R.id.departure_board_layout);
        this.lockIcon = (ImageView) view.findViewById(R.id.first_last_lock_icon);
        this.firstLastDetailContainer = (LinearLayout) view.findViewById(R.id.first_last_detail_container);
        this.firstLastLayout = (LinearLayout) view.findViewById(R.id.first_last_layout);
        this.noFirstLastText = (TextView) view.findViewById(R.id.no_first_last_text);
        this.upgradeText = (TextView) view.findViewById(R.id.upgrade_text);
    }
}
