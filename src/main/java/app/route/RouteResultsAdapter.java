/*
 * Wraps RouteSummaryAdapter and inserts section-header rows between its rows. Headers live in a
 * SparseArray keyed by their position in this adapter. Every position-based call checks that array
 * first and either handles a header or maps the position back to the wrapped adapter's position.
 * View type 0 is reserved for headers, which use RouteHeaderViewHolder. setHeaders must be called
 * again whenever the counts change, because header keys encode absolute positions.
 */
package app.route;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.paging.x0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

public final class RouteResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final RouteSummaryAdapter wrappedAdapter;
    public final Context context;
    /**
     * When false, getItemCount reports 0, so the whole list is empty, not only the headers.
     */
    public boolean headersShown = true;
    public final ResultsCallbacks callbacks;
    /**
     * Each value is a RouteResultItem whose position equals its key, and toWrappedPosition relies
     * on this.
     */
    public final SparseArray headers = new SparseArray();

    public RouteResultsAdapter(FragmentActivity context, RouteSummaryAdapter wrappedAdapter, ResultsCallbacks callbacks) {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        // The wrapped adapter gets a reference to this adapter, and an observer on it is
        // registered here.
        this.wrappedAdapter.listener = this;
        this.callbacks = callbacks;
        this.wrappedAdapter.registerAdapterDataObserver(new x0_2(2, this));
    }

    // Maps a position in this adapter to the wrapped adapter's position, or -1 for a header.
    public final int toWrappedPosition(int position) {
        if (this.headers.get(position) != null) {
            return -1;
        }
        int offset = 0;
        // SparseArray iterates keys in ascending order, so the loop counts the headers at or
        // before the position and stops at the first later one. With headers at 0 and 3, position
        // 2 maps to 1 and position 4 maps to 2.
        for (int index = 0; index < this.headers.size() && ((RouteResultItem) this.headers.valueAt(index)).position <= position; index++) {
            offset--;
        }
        return position + offset;
    }

    // Rebuilds the section headers placed around the offline, live, alternative and labs results.
    public final void setHeaders(int offlineCount, boolean showLive, int liveCount, boolean showLabs, int labsCount, boolean showAlternatives, int alternativesCount) {
        // Each header key is the number of result rows before it plus the headers already placed.
        // With 2 offline, 3 live and 2 alternative results, the headers land at 0, 3, 4, 8, 9 and
        // 10, and the results fill 1–2, 5–7 and 11–12.
        this.headers.clear();
        int headerCount = 0;
        if (offlineCount > 0) {
            this.headers.put(0, new RouteResultItem(0, this.context.getString(R.string.offline_results), Boolean.FALSE));
            headerCount = 0 + 1;
        }
        if (offlineCount > 0) {
            this.headers.put(offlineCount + headerCount, new RouteResultItem(headerCount + offlineCount, this.context.getString(R.string.offline_results_explanation), Boolean.TRUE));
            headerCount++;
        }
        if (liveCount > 0 && showLive) {
            this.headers.put(offlineCount + headerCount, new RouteResultItem(headerCount + offlineCount, this.context.getString(R.string.route_summary_live_results), Boolean.FALSE));
            headerCount++;
        }
        if (liveCount > 0 && showLive) {
            this.headers.put(offlineCount + headerCount + liveCount, new RouteResultItem(headerCount + offlineCount + liveCount, this.context.getString(R.string.online_results_explanation), Boolean.TRUE));
            headerCount++;
        }
        if (liveCount > 0 && showLive) {
            this.headers.put(offlineCount + headerCount + liveCount, new RouteResultItem(headerCount + offlineCount + liveCount, this.context.getString(R.string.tube_fare_info), Boolean.TRUE));
            headerCount++;
        }
        if (alternativesCount > 0 && showAlternatives) {
            this.headers.put(offlineCount + liveCount + headerCount, new RouteResultItem(offlineCount + liveCount + headerCount, this.context.getString(R.string.route_summary_alternatives_title), Boolean.FALSE));
            headerCount++;
        }
        if (labsCount > 0 && showLabs) {
            // The labs header's position comes from a helper given the three counts and the number
            // of headers placed so far.
            int labsPosition = android.support.v4.media.session.a_2.b(offlineCount, liveCount, alternativesCount, headerCount);
            this.headers.put(labsPosition, new RouteResultItem(labsPosition, this.context.getString(R.string.melvovio_labs_title), Boolean.FALSE));
        }
        // Any header change can shift every later row, so the whole data set is refreshed.
        notifyDataSetChanged();
    }

    // Header ids count down from Integer.MAX_VALUE so they never clash with the wrapped adapter's ids.
    @Override
    public final long getItemId(int position) {
        // Header ids count down from the top by index: the first header gets Integer.MAX_VALUE and
        // the second gets Integer.MAX_VALUE - 1.
        return this.headers.get(position) != null ? Integer.MAX_VALUE - this.headers.indexOfKey(position) : this.wrappedAdapter.getItemId(this.toWrappedPosition(position));
    }

    @Override
    public final int getItemCount() {
        return this.headersShown ? this.wrappedAdapter.getItemCount() + this.headers.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // The wrapped adapter must not use view type 0. Otherwise onCreateViewHolder would build
        // header holders for its rows.
        return this.headers.get(position) == null ? this.wrappedAdapter.getItemViewType(this.toWrappedPosition(position)) : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.headers.get(position) != null) {
            RouteHeaderViewHolder headerHolder = (RouteHeaderViewHolder) holder;
            headerHolder.title.setText(((RouteResultItem) this.headers.get(position)).text);
            // The labs header is recognised only by its text matching the labs title string,
            // ignoring case. All other headers hide the image and the switch.
            if (((RouteResultItem) this.headers.get(position)).text == null || !((RouteResultItem) this.headers.get(position)).text.toString().equalsIgnoreCase(this.context.getString(R.string.melvovio_labs_title))) {
                headerHolder.labsImage.setVisibility(android.view.View.GONE);
                headerHolder.labsSwitch.setVisibility(android.view.View.GONE);
                // The title's current layout params are copied and given a top margin, which is
                // applied only to title headers below.
                ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(headerHolder.title.getLayoutParams());
                marginParams.setMargins(0, (int) this.context.getResources().getDimension(R.dimen.journey_leg_header_margin), 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);
                // Explanation headers show their text in the subtitle and hide the title. They
                // return before the margin is applied.
                if (((RouteResultItem) this.headers.get(position)).isExplanation) {
                    headerHolder.title.setVisibility(android.view.View.GONE);
                    headerHolder.subtitle.setText(((RouteResultItem) this.headers.get(position)).text);
                    headerHolder.subtitle.setVisibility(android.view.View.VISIBLE);
                    return;
                }
                headerHolder.title.setVisibility(android.view.View.VISIBLE);
                headerHolder.title.setLayoutParams(layoutParams);
                headerHolder.subtitle.setVisibility(android.view.View.GONE);
                return;
            }
            // The labs header keeps the title text set above and adds the fixed subtitle, the
            // image and the switch.
            headerHolder.subtitle.setText(this.context.getString(R.string.melvovio_labs_subtitle));
            headerHolder.subtitle.setVisibility(android.view.View.VISIBLE);
            headerHolder.labsImage.setVisibility(android.view.View.VISIBLE);
            headerHolder.labsSwitch.setVisibility(android.view.View.VISIBLE);
            return;
        }
        // Result rows are bound by the wrapped adapter at the mapped position.
        this.wrappedAdapter.onBindViewHolder(holder, this.toWrappedPosition(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new RouteHeaderViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.route_results_header, viewGroup, false));
        }
        return this.wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
    }
}
