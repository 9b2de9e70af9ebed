/*
 * Supplies a list widget with one cell per map option, showing each DrawableSpec's title and
 * image. getView inflates a fresh cell on every call and gives the option whose id equals the
 * selected id an accent-tinted selection background. It also records each image view by position
 * in optionViews.
 */
package app.board;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldera.tube.Market.R;

import androidx.core.content.res.ResourcesCompat;

import app.transit.DrawableSpec;

import java.util.ArrayList;

public final class MapSelectorAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList options;
    /**
     * Sized once from the options list, so the list must not grow after construction or getView
     * will index past the end of the array.
     */
    public final View[] optionViews;
    /**
     * Compared with each DrawableSpec.id; when no option carries this id, every image background
     * is cleared.
     */
    public final int selectedId;

    public MapSelectorAdapter(Context context, int i, ArrayList arrayList) {
        this.context = context;
        this.options = arrayList;
        this.selectedId = i;
        this.optionViews = new View[arrayList.size()];
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.options.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        Context context = this.context;
        // The recycled view argument is ignored, so each call inflates a new cell and the array
        // keeps the most recent image view for each position.
        View inflate = LayoutInflater.from(context).inflate(R.layout.map_selector_layout, (ViewGroup) null);
        TextView textView = (TextView) inflate.findViewById(R.id.map_selector_title);
        ArrayList arrayList = this.options;
        textView.setText(((DrawableSpec) arrayList.get(i)).title);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.map_selector_image);
        imageView.setImageDrawable(((DrawableSpec) arrayList.get(i)).drawable);
        if (((DrawableSpec) arrayList.get(i)).id == this.selectedId) {
            Resources resources = context.getResources();
            imageView.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.button_map_selection, null));
            imageView.getBackground().setTint(context.getResources().getColor(R.color.colorAccent, null));
        } else {
            // Images that are not selected get no background at all, which also removes any
            // background the layout sets.
            imageView.setBackground(null);
        }
        this.optionViews[i] = imageView;
        return inflate;
    }
}
