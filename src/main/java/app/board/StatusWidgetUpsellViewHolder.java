/*
 * Holds the dismiss image and learn-more text of the status-widget upsell card. Each is found once
 * by id at construction, so binding code can reach them directly.
 */
package app.board;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.teldera.tube.Market.R;

public final class StatusWidgetUpsellViewHolder extends RecyclerView.ViewHolder {

    public final ImageView dismissButton;
    public final TextView learnMoreText;

    public StatusWidgetUpsellViewHolder(View view) {
        super(view);
        MaterialCardView materialCardView = (MaterialCardView) view.findViewById(R.id.status_widget_upsell);
        this.dismissButton = (ImageView) view.findViewById(R.id.status_widget_upsell_dismiss);
        this.learnMoreText = (TextView) view.findViewById(R.id.status_widget_upsell_learn_more);
    }
}
