package app.route;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the route view holders.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only passes the row view on to RecyclerView.ViewHolder; subclasses look up their own
     * children.
     */
    protected BaseViewHolder(View view) {
        super(view);
    }
}
