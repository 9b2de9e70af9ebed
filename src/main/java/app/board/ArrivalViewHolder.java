/*
 * Caches the child views of one arrival row so that binding code can set text, icons and
 * visibility without repeated lookups. The constructor resolves each view once by id from the
 * inflated row and stores it in a final public field, so the holder works only with a layout that
 * contains all nine ids with matching widget types.
 */
package app.board;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

public final class ArrivalViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout headerLayout;
    public final TextView headerLabel;
    public final RelativeLayout mainLayout;
    public final ImageView lineIcon;
    public final TextView lineStopText;
    public final TextView currentLocationText;
    public final TextView statusText;
    public final ImageView scheduledIcon;
    public final TextView timeText;

    /**
     * A missing id leaves its field null, since findViewById returns null for it; an id bound to a
     * different widget class throws ClassCastException at the cast.
     */
    public ArrivalViewHolder(View view) {
        super(view);
        this.headerLayout = (LinearLayout) view.findViewById(R.id.arrival_header_layout);
        this.headerLabel = (TextView) view.findViewById(R.id.arrival_header_label);
        this.mainLayout = (RelativeLayout) view.findViewById(R.id.arrival_main_layout);
        this.lineIcon = (ImageView) view.findViewById(R.id.arrival_line_icon);
        this.lineStopText = (TextView) view.findViewById(R.id.arrival_line_stop);
        this.currentLocationText = (TextView) view.findViewById(R.id.arrival_current_location);
        this.statusText = (TextView) view.findViewById(R.id.arrival_status);
        this.scheduledIcon = (ImageView) view.findViewById(R.id.arrival_scheduled_icon);
        this.timeText = (TextView) view.findViewById(R.id.arrival_time);
    }
}
