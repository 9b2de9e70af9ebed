/*
 * Keeps a station's rail departures or arrivals as a list of RouteResponse items and binds each
 * one to a card built from fields of its JSON. refreshBoards merges a new list into the current
 * one with item-level RecyclerView notifications, records the board type, then drops items that
 * fail the text filter. onBindViewHolder reads that recorded type to choose which JSON fields to
 * show. crsCode is compared with each item's origin stop id.
 */
package app.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import app.routing.RouteResponse;

import uk.co.teldera.isubway.model.rail.BoardType;
import uk.co.teldera.isubway.utils.AppUtils;

public final class RailBoardAdapter extends RecyclerView.Adapter {

    public final String crsCode;
    /**
     * Holds RouteResponse items only; both refreshBoards and onBindViewHolder cast each element.
     */
    public final ArrayList boards;
    /**
     * Starts as DEPARTURES, so a first refresh with departures takes the merge path rather than
     * the full reload.
     */
    public BoardType boardType;

    public RailBoardAdapter(String crsCode) {
        this.crsCode = crsCode;
        this.boards = new ArrayList();
        this.boardType = BoardType.DEPARTURES;
    }


    /**
     * filter must not be null; an empty filter keeps every item. Which items count as kept, added
     * or removed depends on RouteResponse.equals.
     */
    public final void refreshBoards(ArrayList updatedBoards, BoardType type, String filter) {
        String tag = "refreshRailData";

        ArrayList updatedBoardsCopy =  updatedBoards;

        if (type != this.boardType) {
            AppUtils.log(tag, "type change, refresh all");
            // Notified with the old size before clearing, so the removed range matches what the
            // view still shows.
            this.notifyItemRangeRemoved(0, this.boards.size());
            this.boards.clear();

            int i = 0;

            for(int size = updatedBoardsCopy.size(); i < size; ++i) {
                this.boards.add(i, updatedBoardsCopy.get(i));
                AppUtils.log(tag, "added at [" + i + "]");
            }

            this.notifyItemRangeInserted(0,this.boards.size());
        } else {
            AppUtils.log(tag, "refresh");

            // update entries still present in place, drop the ones that are gone
            for(int i = this.boards.size() - 1; i >= 0; --i) {
                // Walking from the end lets remove(i) run without shifting the indexes still to be
                // visited.
                if (updatedBoardsCopy.contains(this.boards.get(i))) {
                    Iterator iterator = updatedBoardsCopy.iterator();

                    while(iterator.hasNext()) {
                        RouteResponse newItem = (RouteResponse)iterator.next();
                        // Skips new items that are not equal to this board, or whose JSON text is
                        // identical to it. Only an equal item with different JSON has its JSON
                        // copied onto the existing object, which keeps its position and is redrawn
                        // through notifyItemChanged.
                        if (!((RouteResponse)this.boards.get(i)).equals(newItem) || !((RouteResponse)this.boards.get(i)).equals(newItem) || ((RouteResponse)this.boards.get(i)).json.toString().equals(newItem.json.toString())) {
                            continue;
                        }

                        RouteResponse boardItem = (RouteResponse)this.boards.get(i);
                        JSONObject newJson = newItem.json;
                        boardItem.json = newJson;
                        this.notifyItemChanged(i);
                        AppUtils.log(tag, "changed [" + i + "]");
                        break;
                    }
                } else {
                    this.boards.remove(i);
                    this.notifyItemRemoved(i);
                    AppUtils.log(tag, "removed [" + i + "]");
                }
            }

            // Inserts each new item not yet present at its index in the new list, while kept items
            // stay in their existing order. For example, with current [A, C] and new [A, B, C], B
            // is missing at index 1 and goes there, giving [A, B, C].
            int i = 0;

            for(int size = updatedBoardsCopy.size(); i < size; ++i) {
                if (!this.boards.contains(updatedBoardsCopy.get(i))) {
                    this.boards.add(i, updatedBoardsCopy.get(i));
                    this.notifyItemInserted(i);
                    AppUtils.log(tag, "added at [" + i + "]");
                }
            }
        }

        // Set before filtering and before any rebinding, since onBindViewHolder reads it to choose
        // the JSON fields.
        this.boardType = type;

        int i;
        // Filtering removes items from boards itself, walking backwards so removals don't shift
        // unvisited indexes. A later refresh adds them back if they are still in the new list.
        for(i = this.boards.size() - 1; i >= 0; --i) {
            boolean removeByFilter = false;
            Object item = this.boards.get(i);
            RouteResponse board = (RouteResponse)item;
            if (filter.length() > 0) {
                if (type == BoardType.DEPARTURES) {
                    String destination = board.json.optString("departing_to");
                    // Case-sensitive substring match, on the destination for departures and on the
                    // origin for arrivals below. With any other board type nothing is filtered
                    // out.
                    if (!kotlin.text.StringsKt.contains(destination, filter, false)) {
                        removeByFilter = true;
                    }
                }
                if (type == BoardType.ARRIVALS) {
                    String origin = board.json.optString("arriving_from");
                    if (kotlin.text.StringsKt.contains(origin, filter, false)) {
                        removeByFilter = false;
                    } else {
                        removeByFilter = true;
                    }
                }
            }

            if (removeByFilter) {
                this.boards.remove(i);
                this.notifyItemRemoved(i);
                AppUtils.log(tag, "removed by filter [" + i + "]");
            }
        }


    }

    @Override
    public int getItemCount() {
        return this.boards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Each branch sets both visibility states and the colours, because recycled holders keep
        // whatever the previous item set.
        if (i >= 0 && i < this.boards.size()) {
            DepartureViewHolder holder = (DepartureViewHolder)viewHolder;
            Object item = this.boards.get(i);
            RouteResponse board = (RouteResponse)item;
            if (this.boardType == BoardType.DEPARTURES) {
                // optString yields an empty string for a missing key, so when both std and etd are
                // absent they compare equal and the row shows as on time.
                String scheduledTime = board.json.optString("std");
                holder.primaryTime.setText(scheduledTime);
                String expectedTime = board.json.optString("etd");
                String scheduledCompare = board.json.optString("std");
                if (expectedTime.equals(scheduledCompare)) {
                    holder.secondaryTime.setText(R.string.on_time);
                    holder.secondaryTime.setTextColor(holder.secondaryTime.getContext().getColor(R.color.on_time_colour));
                    holder.card.setStrokeColor(holder.card.getContext().getColor(R.color.generic_table_row_colour));
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP. The estimate is drawn larger, at 18sp,
                    // when it differs from the scheduled time.
                    holder.secondaryTime.setTextSize(2, 14.0F);
                } else {
                    String delayedTime = board.json.optString("etd");
                    holder.secondaryTime.setText(delayedTime);
                    holder.secondaryTime.setTextColor(holder.secondaryTime.getContext().getColor(R.color.delayed_colour));
                    holder.card.setStrokeColor(holder.card.getContext().getColor(R.color.delayed_colour));
                    holder.secondaryTime.setTextSize(2, 18.0F);
                }

                String destination = board.json.optString("departing_to");
                holder.destinationText.setText(destination);
                String originStopId = board.json.optString("arriving_from_stop_id");
                // The origin line is hidden for trains whose origin stop id equals this station's
                // code.
                if (!originStopId.equals(this.crsCode)) {
                    TextView trainInfoText = holder.trainInfoText;
                    Context context = trainInfoText.getContext();
                    Object[] args = new Object[1];
                    args[0] = board.json.optString("arriving_from");
                    trainInfoText.setText(context.getString(R.string.arriving_from, args));
                    holder.trainInfoText.setVisibility(View.VISIBLE);
                } else {
                    holder.trainInfoText.setVisibility(View.GONE);
                }
            } else if (this.boardType == BoardType.ARRIVALS) {
                String scheduledTime = board.json.optString("sta");
                holder.primaryTime.setText(scheduledTime);
                String expectedTime = board.json.optString("eta");
                String scheduledCompare = board.json.optString("sta");
                if (expectedTime.equals(scheduledCompare)) {
                    holder.secondaryTime.setText(R.string.on_time);
                    holder.secondaryTime.setTextColor(holder.secondaryTime.getContext().getColor(R.color.on_time_colour));
                    holder.card.setStrokeColor(holder.card.getContext().getColor(R.color.generic_table_row_colour));
                    holder.secondaryTime.setTextSize(2, 14.0F);
                } else {
                    String delayedTime = board.json.optString("eta");
                    holder.secondaryTime.setText(delayedTime);
                    holder.secondaryTime.setTextColor(holder.secondaryTime.getContext().getColor(R.color.delayed_colour));
                    holder.card.setStrokeColor(holder.card.getContext().getColor(R.color.delayed_colour));
                    holder.secondaryTime.setTextSize(2, 18.0F);
                }

                String origin = board.json.optString("arriving_from");
                holder.destinationText.setText(origin);
                holder.trainInfoText.setVisibility(View.GONE);
            }
            String platform = board.json.optString("platform");
            if (platform.length() > 0) {
                TextView platformText = holder.platformText;
                Context context = platformText.getContext();
                Object[] args = new Object[1];
                args[0] = board.json.optString("platform");
                platformText.setText(context.getString(R.string.rail_platform, args));
                holder.platformText.setVisibility(View.VISIBLE);
            } else {
                holder.platformText.setVisibility(View.GONE);
            }

            // A non-empty status message replaces the estimate. "cancelled" and "delayed" match
            // without regard to case and show resource text. Only cancelled changes the card
            // stroke; otherwise the stroke set above stays. Any other message is shown as given.
            if (board.getStatusMessage().length() == 0) {
                holder.cancelledText.setVisibility(View.GONE);
                holder.secondaryTime.setVisibility(View.VISIBLE);
            } else {
                holder.cancelledText.setVisibility(View.VISIBLE);
                holder.secondaryTime.setVisibility(View.GONE);
                if (kotlin.text.StringsKt.equals(board.getStatusMessage(), "cancelled", true)) {
                    holder.cancelledText.setText(R.string.cancelled);
                    holder.card.setStrokeColor(holder.card.getContext().getColor(R.color.cancelled_colour));
                } else if (kotlin.text.StringsKt.equals(board.getStatusMessage(), "delayed", true)) {
                    holder.cancelledText.setText(R.string.delayed);
                } else {
                    holder.cancelledText.setText(board.getStatusMessage());
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rail_departures_row, viewGroup, false);
        return new DepartureViewHolder(itemView);
    }
}
