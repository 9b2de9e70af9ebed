/*
 * Finds, once per inflated route card, the views that RouteSummaryAdapter fills for a
 * RoutePlanResult. The adapter sets the duration, price, status, carbon and time texts, drives the
 * horizontal schematic, and attaches its click listener to the root layout. It reads and sets the
 * animated flag so that a non-fare route's entry animation plays only once per holder, including
 * when the holder is recycled.
 */
package app.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.view.HorizontalRouteSchematicView;

public final class RouteSummaryViewHolder extends RecyclerView.ViewHolder {

    public final RelativeLayout rootLayout;
    public final TextView durationText, unavailableText, priceLabel, startTimeText, endTimeText,
            onlineStatusLabel, carbonText;
    /**
     * Starts false and is set to true by the adapter after the first non-fare animation; it is
     * never reset.
     */
    public Boolean animated = false;
    public final ImageView onlineStatusIcon;
    public final HorizontalRouteSchematicView schematicView;

    public RouteSummaryViewHolder(View view) {
        super(view);
        CardView cardView = view.findViewById(R.id.route_summary_card_view);
        durationText = view.findViewById(R.id.route_duration);
        unavailableText = view.findViewById(R.id.route_unavailable_text);
        priceLabel = view.findViewById(R.id.route_summary_price_label);
        schematicView = view.findViewById(R.id.horizontal_route_schematic);
        onlineStatusLabel = view.findViewById(R.id.route_online_status_label);
        onlineStatusIcon = view.findViewById(R.id.icon_online_status);
        startTimeText = view.findViewById(R.id.start_time_text);
        endTimeText = view.findViewById(R.id.end_time_text);
        carbonText = view.findViewById(R.id.carbon_emission_text);
        // The cast requires the inflated root to be a RelativeLayout, or construction throws
        // ClassCastException.
        rootLayout = (RelativeLayout) view;
    }
}
