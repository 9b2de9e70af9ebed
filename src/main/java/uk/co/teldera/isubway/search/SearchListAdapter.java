/*
 * Shows an in-memory list of search results in a RecyclerView and holds the row-binding logic that
 * the paged adapter reuses. setItems replaces the whole list and announces the change as one
 * removal followed by one insertion. bindLocation sets the title and bolds the first
 * case-insensitive match of the search term. It then hides the subtitle and the second to fourth
 * icons, and chooses icons from the location's tag or, when there is no tag, from its type,
 * looking up station flags through the DataManager.
 */
package uk.co.teldera.isubway.search;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;

public final class SearchListAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final DataManager dataManager;
    public final ArrayList items = new ArrayList();
    public final SearchListener listener;
    /**
     * Search term bolded in each title. An empty term means no highlight.
     */
    public String query = "";

    public SearchListAdapter(FragmentActivity activity, DataManager dataManager, SearchListener searchListener) {
        this.context = activity;
        this.dataManager = dataManager;
        this.listener = searchListener;
        new LightingColorFilter(ContextCompat.getColor(activity, R.color.black), ContextCompat.getColor(activity, R.color.black));
    }

    /**
     * The holder may already have been used for another row, so the subtitle and the second to
     * fourth icons are hidden first, and each branch shows only what applies. A tagged location
     * returns after its tag check. Otherwise, LOCAL_SEARCH_POI and LIVE_LOCATION rows reach the
     * end of the method, STATION, POI and CURRENT_LOCATION rows return from their own branches,
     * and any other type returns with only the title set.
     */
    public static void bindLocation(SearchableLocation searchableLocation, SearchViewHolder holder, Context context, String term, DataManager dataManager) {
        String displayName = searchableLocation.getDisplayName();
        TextView titleView = holder.titleView;
        titleView.setText(displayName);
        if (term != null && term.length() > 0 && displayName != null) {
            Locale rootLocale = Locale.ROOT;
            // Both sides are lower-cased with the root locale, so matching does not shift with the
            // device language. For example, the term "bank" in "Bank Station" gives index 0 and
            // end 4, which bolds "Bank".
            if (displayName.toLowerCase(rootLocale).contains(term.toLowerCase(rootLocale))) {
                // Any exception while building or applying the span is ignored, and the title
                // stays plain. One example is an end that runs past the title because lower-casing
                // changed a length.
                try {
                    int indexOf = displayName.toLowerCase(rootLocale).indexOf(term.toLowerCase(rootLocale));
                    int length = term.length() + indexOf;
                    Spannable newSpannable = Spannable.Factory.getInstance().newSpannable(titleView.getText());
                    newSpannable.setSpan(new StyleSpan(Typeface.BOLD), indexOf, length, 33);
                    titleView.setText(newSpannable, TextView.BufferType.SPANNABLE);
                } catch (Exception ignored) {
                }
            }
        }
        TextView tvSubtitle = holder.subtitleView;
        tvSubtitle.setVisibility(View.GONE);
        ImageView ivNextStop = holder.secondIconView;
        ivNextStop.setVisibility(View.GONE);
        ImageView ivServiceIcon3 = holder.thirdIconView;
        ivServiceIcon3.setVisibility(View.GONE);
        ImageView ivServiceIcon4 = holder.fourthIconView;
        ivServiceIcon4.setVisibility(View.GONE);
        ImageView ivServiceIcon1 = holder.firstIconView;
        String locationTag = searchableLocation.getLocationTag();
        // A tag takes precedence over the type. The tag's icon is chosen and the method returns
        // before any type check, and a tag matching none of the three values changes no icon.
        if (locationTag != null) {
            if (searchableLocation.getLocationTag().equals(FavouriteManager.HOME_KEY)) {
                ivServiceIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.home));
                ivServiceIcon1.setVisibility(View.VISIBLE);
            }
            if (searchableLocation.getLocationTag().equals(FavouriteManager.WORK_KEY)) {
                ivServiceIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.work));
                ivServiceIcon1.setVisibility(View.VISIBLE);
            }
            if (searchableLocation.getLocationTag().equals("CurrentLocation")) {
                ivServiceIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_geolocate));
                ivServiceIcon1.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // LOCAL_SEARCH_POI and LIVE_LOCATION skip this block and reach the live-search rendering
        // at the end, where the subtitle is shown even when it is null.
        if (searchableLocation.getType() != SearchableLocation.Type.LOCAL_SEARCH_POI && searchableLocation.getType() != SearchableLocation.Type.LIVE_LOCATION) {
            if (searchableLocation.getType() == SearchableLocation.Type.STATION) {
                Drawable tube = ContextCompat.getDrawable(context, R.drawable.mode_tube);
                // A key of -1 means no station lookup, so every station icon stays hidden.
                // Otherwise the station's accessible flag decides whether the tube icon appears in
                // the first slot.
                int key = searchableLocation.getKey();
                boolean showTube = false;
                if (key != -1) {
                    if (dataManager.getStation(key) != null && dataManager.getStation(key).accessible) {
                        showTube = true;
                    }
                } else {
                    dataManager.getClass();
                }
                if (Boolean.valueOf(showTube)) {
                    ivServiceIcon1.setImageDrawable(tube);
                    ivServiceIcon1.setVisibility(View.VISIBLE);
                } else {
                    ivServiceIcon1.setVisibility(View.GONE);
                }
                // Without a subtitle, the view stays hidden from the reset above.
                if (searchableLocation.getSubtitle() != null) {
                    tvSubtitle.setText(searchableLocation.getSubtitle());
                    tvSubtitle.setVisibility(View.VISIBLE);
                }
                int key2 = searchableLocation.getKey();
                // Each remaining flag fills its own slot: interchange shows the rail icon second,
                // hasPlatform the night icon third, and hasTram the tram icon fourth.
                if (Boolean.valueOf(key2 != -1 && dataManager.getStation(key2) != null && dataManager.getStation(key2).interchange)) {
                    ivNextStop.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mode_rail));
                    ivNextStop.setVisibility(View.VISIBLE);
                } else {
                    ivNextStop.setVisibility(View.GONE);
                }
                if (key2 != -1 && dataManager.getStation(key2) != null && dataManager.getStation(key2).hasPlatform) {
                    ivServiceIcon3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mode_night));
                    ivServiceIcon3.setVisibility(View.VISIBLE);
                } else {
                    ivServiceIcon3.setVisibility(View.GONE);
                }
                if (key2 != -1 && dataManager.getStation(key2) != null && dataManager.getStation(key2).hasTram) {
                    ivServiceIcon4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tram));
                    ivServiceIcon4.setVisibility(View.VISIBLE);
                    return;
                } else {
                    ivServiceIcon4.setVisibility(View.GONE);
                    return;
                }
            }
            // POI and CURRENT_LOCATION set only the first icon. Any other type returns with just
            // the title and the reset views.
            if (searchableLocation.getType() == SearchableLocation.Type.POI) {
                ivServiceIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mode_poi));
                ivServiceIcon1.setVisibility(View.VISIBLE);
                return;
            } else if (searchableLocation.getType() == SearchableLocation.Type.CURRENT_LOCATION) {
                ivServiceIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_geolocate));
                ivServiceIcon1.setVisibility(View.VISIBLE);
                return;
            } else {
                return;
            }
        }
        tvSubtitle.setVisibility(View.VISIBLE);
        tvSubtitle.setText(searchableLocation.getSubtitle());
        ivServiceIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mode_livesearch));
        ivServiceIcon1.setVisibility(View.VISIBLE);
    }

    /**
     * The old size must be reported before the list is cleared. For example, replacing 3 results
     * with 5 sends a removal starting at 0 with count 3, then an insertion starting at 0 with
     * count 5. The elements of results are added into items, so later changes to the caller's list
     * do not show.
     */
    public final void setItems(List results) {
        ArrayList arrayList = this.items;
        notifyItemRangeRemoved(0, arrayList.size());
        arrayList.clear();
        arrayList.addAll(results);
        notifyItemRangeInserted(0, arrayList.size());
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        ArrayList arrayList = this.items;
        // Positions past the end of the list are left unbound.
        if (arrayList.size() > position) {
            bindLocation((SearchableLocation) arrayList.get(position), viewHolder, this.context, this.query, this.dataManager);
            viewHolder.itemView.setOnClickListener(new app.callbacks.ClickActionListener(12, this, viewHolder));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.station_search_list_item, parent, false);
        return new SearchViewHolder(view);
    }
}
