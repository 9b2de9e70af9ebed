/*
 * Holds the views of one departure card. They are found once by id when the holder is created and
 * kept in final public fields for binding code to fill. The times, destination, platform, train
 * details and cancelled label are separate text views inside the card.
 */
package app.board;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.teldera.tube.Market.R;

public final class DepartureViewHolder extends RecyclerView.ViewHolder {
    public final TextView cancelledText;
    public final MaterialCardView card;
    public final TextView destinationText;
    public final TextView platformText;
    public final TextView primaryTime;
    public final TextView secondaryTime;
    public final TextView trainInfoText;

    /**
     * The inflated view must contain all seven ids; each cast throws ClassCastException if its id
     * names another widget type.
     */
    public DepartureViewHolder(View view) {
        super(view);
        this.card = (MaterialCardView) view.findViewById(R.id.rail_departure_card);
        this.primaryTime = (TextView) view.findViewById(R.id.rail_boards_primary_time_text);
        this.secondaryTime = (TextView) view.findViewById(R.id.rail_boards_secondary_time_text);
        this.cancelledText = (TextView) view.findViewById(R.id.rail_boards_cancelled_text);
        this.destinationText = (TextView) view.findViewById(R.id.rail_boards_destination_text);
        this.platformText = (TextView) view.findViewById(R.id.rail_boards_platform_text);
        this.trainInfoText = (TextView) view.findViewById(R.id.rail_boards_train_info_text);
    }
}
