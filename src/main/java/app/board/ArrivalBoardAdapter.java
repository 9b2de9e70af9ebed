/*
 * Shows a station's upcoming arrivals as one flat list in which each direction name is followed by
 * its Arrival objects. String items become header rows and Arrival items become arrival rows.
 * setLineData rebuilds the full list and a preview of at most four items from a TreeMap.
 * updateVisibleItems copies one of those two lists into displayedItems, which is the only list
 * getItemCount and onBindViewHolder read. The showAll flag picks the list, so callers change it
 * and then call updateVisibleItems.
 */
package app.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import app.station.StationInfoFragment2;

import uk.co.teldera.isubway.model.Arrival;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.utils.AppUtils;

public final class ArrivalBoardAdapter extends RecyclerView.Adapter{
    /**
     * Mixes String headers and Arrival rows, is rebuilt on every updateVisibleItems call, and is
     * what the RecyclerView reads.
     */
    public final ArrayList<Object> displayedItems = new ArrayList<>();
    public final ArrayList<Object> previewItems = new ArrayList<>();
    public final ArrayList<Object> allItems = new ArrayList<>();
    /**
     * Read only in updateVisibleItems, so a change takes effect on the next call to it.
     */
    public Boolean showAll = false;
    public final Context context;

    public ArrivalBoardAdapter(Context context) {
        this.context = context;
    }


    /**
     * An empty map clears displayedItems but leaves allItems and previewItems as they were, so a
     * later updateVisibleItems call shows the last non-empty data again.
     */
    public void setLineData(TreeMap<String, ArrayList<Arrival>> newLineData) {
        displayedItems.clear();

        if (newLineData.size() > 0) {
            allItems.clear();
            previewItems.clear();
            // TreeMap iteration follows sorted key order, so directions appear sorted, each one's
            // arrivals right after its header.
            for (Map.Entry<String, ArrayList<Arrival>> entry : newLineData.entrySet()) {
                String direction = entry.getKey();
                ArrayList<Arrival> arrivals = entry.getValue();

                allItems.add(direction);
                allItems.addAll(arrivals);
            }

            // Headers count toward the limit of four. A direction with five arrivals gives a
            // preview of its header and its first three arrivals, and a list with fewer than four
            // items is previewed whole.
            int previewCount = Math.min(allItems.size(), 4);
            for (int i = 0; i < previewCount; i++) {
                previewItems.add(allItems.get(i));
            }

            updateVisibleItems();
        }
    }
    public void updateVisibleItems() {
        displayedItems.clear();
        if (showAll) {
            displayedItems.addAll(allItems);
        } else {
            displayedItems.addAll(previewItems);
        }
        // A full refresh, since switching between the preview and the full list changes rows
        // throughout.
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        if (displayedItems != null) {
            return displayedItems.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.arrival_board_item_layout, parent, false);
        return new ArrivalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Each row kind sets the visibility of both layouts, because a recycled holder may still
        // be showing the other kind.
        if (i >= 0 && i < displayedItems.size()) {

            ArrivalViewHolder holder = (ArrivalViewHolder) viewHolder;

            if (displayedItems.get(i) instanceof String) {
                String direction = (String) displayedItems.get(i);
                holder.mainLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.headerLabel.setText(direction);
            } else if (displayedItems.get(i) instanceof Arrival) {
                Arrival arrival = (Arrival) displayedItems.get(i);
                if (arrival != null) {
                    holder.headerLayout.setVisibility(View.GONE);
                    holder.mainLayout.setVisibility(View.VISIBLE);

                    int activeMap = StationInfoFragment2.activeMap;
                    // The line is looked up by the arrival's server id only to pick the icon drawn
                    // for it.
                    Line line = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().findLineByServerId(arrival.getLineId());
                    holder.lineIcon.setImageDrawable(AppUtils.getLineIcon(holder.lineIcon.getContext(), line));
                    holder.lineStopText.setText(arrival.getStopName());
                    String expectedArrivalTime = arrival.getExpectedArrivalTime();
                    // Overwritten below with the scheduled label when the arrival is scheduled.
                    holder.statusText.setText(expectedArrivalTime);
                    int secondsUntil = arrival.getSecondsToArrival();
                    // -2 is treated as no value: the live countdown is used first, then the
                    // fallback seconds, and otherwise the time is left blank. Minutes come from
                    // whole division, so 150 seconds shows 2 followed by the plural unit string,
                    // 90 seconds uses the singular string, and 0 or less shows the due string.
                    if (secondsUntil != -2) {
                        int minutesUntil = arrival.getSecondsToArrival() / 60;
                        String time = minutesUntil == 1 ? context.getResources().getString(R.string.min) : context.getResources().getString(R.string.mins);
                        holder.timeText.setText(arrival.getSecondsToArrival() <= 0 ? context.getResources().getString(R.string.due) : minutesUntil + " " + time);
                    } else if (arrival.getFallbackSeconds() != -2) {
                        int minutesUntil = arrival.getFallbackSeconds() / 60;
                        String time = minutesUntil == 1 ? context.getResources().getString(R.string.min) : context.getResources().getString(R.string.mins);
                        holder.timeText.setText(arrival.getFallbackSeconds() <= 0 ? context.getResources().getString(R.string.due) : minutesUntil + " " + time);
                    } else {
                        holder.timeText.setText("");
                    }
                    boolean scheduled = arrival.isScheduled();
                    if (scheduled) {
                        holder.scheduledIcon.setImageDrawable(context.getDrawable(R.drawable.countdownclock));
                        holder.scheduledIcon.getDrawable().setTint(context.getColor(R.color.medium_grey));
                        holder.scheduledIcon.setVisibility(View.VISIBLE);
                        holder.statusText.setText(context.getResources().getString(R.string.scheduled));
                    } else {
                        holder.scheduledIcon.setVisibility(View.GONE);
                    }
                    // Default text, replaced when the arrival reports a non-empty location;
                    // getCurrentLocation must not return null here.
                    holder.currentLocationText.setText("Train location unknown");
                    String location = arrival.getCurrentLocation();
                    if (!location.equals("")) {
                        holder.currentLocationText.setText(arrival.getCurrentLocation());
                    }
                }

            }
        }
    }
}
