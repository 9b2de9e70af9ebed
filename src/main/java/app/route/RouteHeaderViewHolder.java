/*
 * Holds the views of one section-header row in the route results list: a title, a subtitle, and an
 * image and switch that RouteResultsAdapter shows only on one kind of header. The constructor
 * colours the row and both texts from the adapter's context, then sets the switch's starting state
 * from shared preferences.
 */
package app.route;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.teldera.tube.Market.R;

import androidx.core.content.ContextCompat;

public final class RouteHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;
    public final ImageView labsImage;
    public final MaterialSwitch labsSwitch;
    public final RouteResultsAdapter adapter;

    public RouteHeaderViewHolder(RouteResultsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.setBackgroundColor(ContextCompat.getColor(adapter.context, R.color.transparent));
        this.title = (TextView) view.findViewById(com.inmobi.ads.R.id.title);
        this.title.setTextColor(ContextCompat.getColor(adapter.context, R.color.text_on_background_colour));
        this.subtitle = (TextView) view.findViewById(R.id.subtitle);
        this.subtitle.setTextColor(ContextCompat.getColor(adapter.context, R.color.text_on_background_colour));
        this.labsImage = (ImageView) view.findViewById(R.id.melvovio_labs_image);
        this.labsSwitch = (MaterialSwitch) view.findViewById(R.id.melvovio_labs_switch);
        // Mode 0 opens the file privately, and the switch starts unchecked when the
        // "MultiModalEnabled" key has never been stored.
        SharedPreferences prefs = adapter.context.getSharedPreferences("MultiModalPreferences", 0);
        this.labsSwitch.setChecked(prefs.getBoolean("MultiModalEnabled", false));
        // The listener is attached only after setChecked, so restoring the saved state does not
        // fire it.
        this.labsSwitch.setOnCheckedChangeListener(new com.google.android.material.chip.a_2(this, 1));
    }
}
