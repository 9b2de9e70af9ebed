/*
 * Finds the customise-notifications button and close image by id once when the holder is built, so
 * binding code reads fields instead of searching views.
 */
package app.board;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

public final class CustomiseNotificationsViewHolder extends RecyclerView.ViewHolder {
    public final View itemView;
    public final View rootView;
    public final TextView notificationsButton;
    public final ImageView closeButton;

    public CustomiseNotificationsViewHolder(View view) {
        super(view);
        this.itemView = view;
        // Taken at construction. Before the row is attached, this is the row's own topmost parent
        // rather than a screen root.
        this.rootView = view.getRootView();
        this.notificationsButton = (TextView) view.findViewById(R.id.customise_notifications_button);
        this.closeButton = (ImageView) view.findViewById(R.id.customise_notifications_close_button);
    }
}
