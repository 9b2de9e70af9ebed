/*
 * Shows a route's segments as RecyclerView rows. getItemViewType returns each segment type's
 * value, onCreateViewHolder inflates the layout for that value, and onBindViewHolder fills the
 * holder it receives, choosing the branch by the holder's class. Vertical line drawings and change
 * markers get layout-change listeners through replaceLayoutListener, which keeps at most one
 * listener per view in a static weak map so recycled views do not gather them. A carriage-exits
 * row shows either a subscription upsell, claimed by the first matching row bound through
 * selectedId and selectedKey, or an exits hint built from the segment's exits. A show/hide row
 * inserts or removes a segment's stops in the adapter's own list and redraws every row.
 */
package app.route;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import exits.Exit;
import exits.ExitList;
import app.provider.ExitProvider;
import app.station.ControllerHolder;
import app.station.ExitsHintView;
import app.transit.ConfigManager;

import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.routeplanner.RouteSegment.Type;
import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;
import uk.co.teldera.isubway.utils.AppUtils;

public final class RouteAdapter extends RecyclerView.Adapter {

    public final Context context;

    /**
     * Read for hasFares, which hides durations and spacers in several row types.
     */
    public final RoutePlanResult routeResult;

    /**
     * secondaryRoute is dereferenced while building an exits hint, so it must be set before
     * carriage-exits rows with exits are bound.
     */
    public ControllerHolder primaryRoute, secondaryRoute;

    public final DataManager dataManager;

    /**
     * Duration of the carriage-exits row that claimed the upsell; -1 means no row has claimed it
     * yet. It is never reset here, so it lasts as long as the adapter.
     */
    public int selectedId = -1;

    /**
     * Destination of the row that claimed the upsell, paired with selectedId so that both values
     * must match for a row to show it.
     */
    public String selectedKey = "";

    /**
     * The rows currently shown. Show/hide clicks insert and remove stop segments here, so
     * positions shift after each toggle.
     */
    public ArrayList segments = new ArrayList<>();

    public RouteAdapter(Context context, DataManager dataManager, RoutePlanResult result, ArrayList
            segments) {
        this.context = context;
        this.dataManager = dataManager;
        // The entries are copied into the adapter's own list, so toggling stops never changes the
        // caller's list, though both lists share the segment objects.
        this.segments.addAll(segments);
        routeResult = result;
    }

    /**
     * Both the view keys (WeakHashMap) and the listener values (WeakReference) are held weakly, so
     * this map alone keeps neither alive; each view still holds its own listener strongly once it
     * is added.
     */
    private static final WeakHashMap<View, WeakReference<View.OnLayoutChangeListener>> LAYOUT_LISTENERS =
            new WeakHashMap<>();

    /**
     * Registers a listener on every call. The listener from an earlier call on the same view is
     * removed first, so rebinding the same view keeps only one.
     */
    public static void attachLayoutListener(int lineIndex, RouteSegment segment, VerticalLineSegmentView image) {
        replaceLayoutListener(image, new VerticalLineLayoutListener(lineIndex, segment, image));
    }

    private static void replaceLayoutListener(View view, View.OnLayoutChangeListener listener) {
        // put returns the entry stored by the last call for this view, so the listener found there
        // is the one to detach.
        WeakReference<View.OnLayoutChangeListener> old = LAYOUT_LISTENERS.put(view, new WeakReference<>(listener));
        // An old listener is removed only if its reference has not been cleared; a cleared one
        // cannot be passed to removeOnLayoutChangeListener.
        if (old != null && old.get() != null) view.removeOnLayoutChangeListener(old.get());
        view.addOnLayoutChangeListener(listener);
    }

    @Override
    public final int getItemCount() {
        return segments.size();
    }

    /**
     * Returns the view type of the segment's type.
     */
    @Override
    public final int getItemViewType(int i) {
        // onCreateViewHolder maps this value back with fromValue, so the two mappings must stay
        // in step.
        return ((RouteSegment) segments.get(i)).type.getValue();
    }

    /**
     * Binds the segment at pos. Change rows read the rows at pos - 2, pos - 1 and pos + 1, and
     * show/hide rows read pos + 1, so the list order has to supply those neighbours.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // A position beyond the list, for example one requested just after stops were removed,
        // binds nothing and leaves the holder as it was.
        if (segments.size() <= pos) return;

        RouteSegment segment = (RouteSegment) segments.get(pos);
        if (segment == null) return;

        AppUtils.log("q", "onBindViewHolder pos = " + pos);
        // The branch is chosen by holder class rather than by segment type; for a LINE or WALK
        // segment, and for any type that onCreateViewHolder does not match, the holder is a
        // LineViewHolder.
        if (viewHolder instanceof StartViewHolder) {
            StartViewHolder holder = (StartViewHolder) viewHolder;
            AppUtils.log("q", "onBindViewHolder [start]");
            attachLayoutListener(segment.lineIndex, segment, holder.segmentImage);
            // The start marker gets a ChangeViewLayoutListener with false as its last argument, as
            // the stop marker does; change rows pass true.
            replaceLayoutListener(holder.startChangeView, new ChangeViewLayoutListener(
                    segment.lineIndex, segment, holder.startChangeView, false));
            String endStation = segment.endStation;

            // With a null or empty endStation the detail view is left untouched, so a recycled
            // holder keeps its earlier visibility and text.
            if (endStation != null && endStation.length() > 0) {
                holder.detail.setText(segment.endStation);
                holder.detail.setVisibility(View.VISIBLE);
            }

            // Only visibility changes when fares are shown; the duration text below is still set.
            if (routeResult.hasFares) holder.duration.setVisibility(View.GONE);

            // In 24-hour mode startStation is shown as it is; otherwise it is passed through
            // AppUtils.to12HourFormat first.
            if (DateFormat.is24HourFormat(context)) {
                holder.duration.setText(context.getString(R.string.start).toUpperCase() + "\n" + segment.startStation);
            } else {
                holder.duration.setText(context.getString(R.string.start).toUpperCase() + "\n" + AppUtils.to12HourFormat(segment.startStation));
            }

            holder.description.setText(segment.destination);
        } else if (viewHolder instanceof LineViewHolder) {
            LineViewHolder holder = (LineViewHolder) viewHolder;

            AppUtils.log("q", "onBindViewHolder [line]");
            // If this type is WALK, then the icon is set to the walk man
            Type segmentType = segment.type;

            // Walking rows use the walk bitmap with no coloured background; every other type gets
            // the roundal drawable, filtered white, over a background tinted with its line colour.
            if (segmentType == Type.WALK) {
                holder.lineIcon.setImageBitmap(AppUtils.getWalkIcon(context));
                holder.lineIconBackground.setVisibility(View.GONE);
            } else {
                holder.lineIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_roundal));
                holder.lineIcon.setColorFilter(context.getColor(R.color.white));

                // The tint is the colour of the segment's line.
                holder.lineIconBackground.getDrawable().setTint(
                        uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().getLine(segment.lineIndex).colour);
            }

            // The spacer is hidden when fares are shown but never made visible again here, so a
            // recycled holder keeps GONE.
            if (routeResult.hasFares) holder.segmentSpacer.setVisibility(View.GONE);
            holder.description.setText(segment.destination);
            // The image is set GONE, its listener is swapped, and it is set VISIBLE again, so
            // after binding it is always VISIBLE.
            holder.segmentImage.setVisibility(View.GONE);

            // Do not add layout listener for position 0
            if (pos > 0) attachLayoutListener(segment.lineIndex, segment, holder.segmentImage);

            // At position 0 no listener is attached, so a recycled view keeps whatever listener an
            // earlier bind gave it.
            holder.segmentImage.setVisibility(View.VISIBLE);
        } else if (viewHolder instanceof CarriageExitsViewHolder) {
            CarriageExitsViewHolder holder = (CarriageExitsViewHolder) viewHolder;
            // The upsell starts hidden; only the matching branch below shows it again.
            holder.carriageExitsUpsell.setVisibility(View.GONE);

            // With 11 entries in lines, lineIndex 10 is the last line.
            boolean exists = (segment.lineIndex == (uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().lines.length - 1));

            // No exits are added for the last line
            if (!exists) {
                LinearLayout exitContainer = holder.exitContainer;
                // Clearing the container first means any hint views from a recycled bind are
                // dropped before new ones are added.
                exitContainer.removeAllViews();
                ExitsHintView hintView = null;
                boolean equalCarriageItems = false;

                // The upsell search runs only when the user is not subscribed or upsell is
                // enabled.
                if ((!AppUtils.isSubscribed() || AppUtils.isUpsellEnabled()) && exitContainer.getChildCount() == 0) {
                    // Look for a carriage exits segment matching this one, stopping at the first
                    // carriage exits segment that is not on the last line
                    outer: {
                        for (Object item : segments) {
                            RouteSegment seg = (RouteSegment) item;
                            // The row matches a list item with equal lineIndex and an equal
                            // non-null destination. Since the row itself is in the list, it
                            // matches once the loop reaches it.
                            if (segment.type == Type.CARRIAGE_EXITS && segment.lineIndex == seg.lineIndex && segment.destination != null && segment.destination.equals(seg.destination)) {
                                equalCarriageItems = true;
                                break outer;
                            }
                            if (seg.type == Type.CARRIAGE_EXITS
                                    && seg.lineIndex != uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().lines.length - 1) {
                                equalCarriageItems = false;
                                break outer;
                            }
                        }
                        // Reached only when the loop ends without a break, so no row matched.
                        equalCarriageItems = false;
                    }

                    if (equalCarriageItems) {
                        // The first matching row to be bound claims the upsell; the claim follows
                        // binding order, which depends on scrolling, not on list order.
                        if (selectedId == -1) {
                            selectedId = segment.duration;
                            selectedKey = segment.destination;
                        }

                        // Show the upsell only for the first matching segment
                        if (selectedId == segment.duration && selectedKey.equals(segment.destination)) {
                            // Example: rows with duration 5, destination A and duration 7,
                            // destination B both match; if the first is bound first, selectedId
                            // becomes 5 and only that row shows the upsell, while the other hides
                            // both views.
                            holder.carriageExitsUpsell.setVisibility(View.VISIBLE);
                            holder.largeExitDescription.setVisibility(View.GONE);

                            TextView description = holder.carriageExitsUpsell.findViewById(R.id.upsell_text);
                            final String appString = context.getString(R.string.app_name) + ' '
                                    + context.getString(R.string.premium);

                            // Two separate strings are built so that the carriage exits name and
                            // the app name can each be made bold.
                            String exitString = context.getString(R.string.carriage_exit_upsell_first,
                                    context.getString(R.string.carriage_exits));

                            String descriptionString = context.getString(R.string
                                    .carriage_exit_upsell_second, appString);

                            // The concatenation gives plain text with a trailing space, so the
                            // bold range below ends on that space.
                            SpannableString exitSpanString = SpannableString.valueOf(new SpannableString(exitString) + " ");
                            SpannableString descriptionSpanString = new SpannableString(descriptionString);

                            // The bold range is the last name length plus one characters, meaning
                            // the carriage exits name plus the appended space; for example a
                            // 14-character name in a 30-character string bolds indices 15 to 30.
                            // This assumes the formatted text ends with that name.
                            exitSpanString.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    exitSpanString.length() - context.getString(R.string.carriage_exits).length() - 1,
                                    exitSpanString.length(),
                                    0
                            );

                            // The range length is app_name plus one space plus premium, the length
                            // of appString, so the trailing app-plus-premium text is bolded when
                            // the formatted string ends with it.
                            descriptionSpanString.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    descriptionSpanString.length() - context.getString(R.string.app_name).length() - 1 - context.getString(R.string.premium).length(),
                                    descriptionSpanString.length(),
                                    0
                            );
                            SpannableStringBuilder builder = new SpannableStringBuilder(exitSpanString);
                            builder.append(descriptionSpanString);

                            SpannableString span = SpannableString.valueOf(builder);
                            description.setText(span);

                            holder.tubeExitLayout.setVisibility(View.VISIBLE);

                            // The click handler casts context to HomeActivity, so the adapter must
                            // be created with that activity as its context.
                            holder.carriageExitsUpsell.setOnClickListener(view -> ((uk.co.teldera.isubway.ui.HomeActivity) context).showSubscription("CarriageExits"));
                        } else {
                            holder.carriageExitsUpsell.setVisibility(View.GONE);
                            holder.largeExitDescription.setVisibility(View.GONE);
                        }
                    }
                }

                // The exits hint is built only when no upsell match was found and the segment has
                // a from exit list.
                if (!equalCarriageItems && segment.from != null && exitContainer.getChildCount() == 0) {
                    holder.carriageExitsUpsell.setVisibility(View.GONE);
                    holder.largeExitDescription.setVisibility(View.GONE);

                    // Build the exits hint for the exits of this segment
                    ExitProvider store = ConfigManager.getInstance().store;
                    if (null != store) {
                        ExitList exits = segment.from;
                        // A hint is made only for a non-empty exit list whose first exit has a
                        // non-zero id; that first exit's id and type drive the hint.
                        if (exits.exits.size() > 0) {
                            ArrayList items = exits.exits;
                            Exit first = (Exit) items.get(0);
                            if (first.id != 0) {
                                StringBuilder names = new StringBuilder();
                                // Null exits are skipped and every other name is followed by ", ".
                                for (int i = 0; i < items.size(); i++) {
                                    Exit exit = (Exit) items.get(i);
                                    if (exit != null) {
                                        names.append(exit.name);
                                        names.append(", ");
                                    }
                                }
                                // Drop the trailing separator
                                if (names.length() > 2) {
                                    // Example: "A, B, " becomes "A, B"; text of two characters or
                                    // fewer is left as it is.
                                    names = new StringBuilder(names.substring(0, names.length() - 2));
                                }
                                // Type 0 selects the exit wording; any other type selects the
                                // interchange wording.
                                String explanation = first.type == 0
                                        ? context.getResources().getString(R.string.tubemap_exits_exit_single, names.toString())
                                        : context.getResources().getString(R.string.tubemap_exits_interchange_single, names.toString());
                                hintView = new ExitsHintView(context, dataManager, first.id, exits);
                                hintView.setExplanation(explanation);
                            }
                        }
                        if (null != hintView) {
                            holder.largeExitDescription.setVisibility(View.VISIBLE);
                            // The text shown is read back from the hint view rather than reused
                            // from explanation.
                            String description = hintView.getExplanation();
                            // Looks up the secondary route's entry for this segment; the value is not used
                            ((RoutePlanResult) secondaryRoute.controller.viewModel.routeResult.getValue()).segments.get(segment.distance - 1);
                            holder.largeExitDescription.setText(description);
                        }
                    }
                    // Whichever branch ran above, the upsell ends hidden on this path.
                    holder.carriageExitsUpsell.setVisibility(View.GONE);
                }

                // Add the exits hint if one was built
                if (null != hintView) {
                    // The layout and description are shown again even if an earlier branch hid
                    // them, since a hint exists.
                    holder.tubeExitLayout.setVisibility(View.VISIBLE);
                    holder.largeExitDescription.setVisibility(View.VISIBLE);
                    exitContainer.addView(hintView);
                }
            } else {
                // Rows on the last line drop any hint views from earlier binds and hide the whole
                // exits area.
                holder.exitContainer.removeAllViews();
                holder.tubeExitLayout.setVisibility(View.GONE);
                holder.largeExitDescription.setVisibility(View.GONE);
            }

            if (routeResult.hasFares) {
                holder.segmentSpacer.setVisibility(View.GONE);
            }

            int lineIndex = segment.lineIndex;
            VerticalLineSegmentView segmentView = holder.segmentImage;
            // getHeight and getWidth report the last layout size: 0 for a view never laid out, or
            // the old size for a recycled one.
            int measuredHeight = segmentView.getHeight();
            int measuredWidth = segmentView.getWidth();

            AppUtils.log("VerticalLineSegmentView", "setRouteSegment");
            // The four fields are assigned before setUp is called; lineIndex is used as the colour
            // index.
            segmentView.segment = segment;
            segmentView.lineColorId = lineIndex;
            segmentView.viewHeight = measuredHeight;
            segmentView.viewWidth = measuredWidth;
            // setUp runs with the four fields just assigned, so they must be set before it is
            // called.
            segmentView.setUp();

            // The layout listener is attached after setUp, so later size changes reach the view
            // through it.
            attachLayoutListener(segment.lineIndex, segment, holder.segmentImage);
            segmentView.setVisibility(View.VISIBLE);
        } else if (viewHolder instanceof IntermediateViewHolder) {
            IntermediateViewHolder holder = (IntermediateViewHolder) viewHolder;

            AppUtils.log("q", "onBindViewHolder [intermediate]");
            holder.description.setText(segment.destination);
            holder.segmentImage.setVisibility(View.GONE);
            attachLayoutListener(segment.lineIndex, segment, holder.segmentImage);
            if (routeResult.hasFares) holder.segmentSpacer.setVisibility(View.GONE);
            holder.segmentImage.setVisibility(View.VISIBLE);
        } else if (viewHolder instanceof ShowHideViewHolder) {
            ShowHideViewHolder holder = (ShowHideViewHolder) viewHolder;

            AppUtils.log("q", "onBindViewHolder [showHide]");
            // The next row's type decides the label, so a show/hide row needs a row after it.
            Type nextSegmentType = ((RouteSegment) segments.get(pos + 1)).type;
            ArrayList stops = segment.stops;

            // An intermediate next row means the stops are already shown
            if (nextSegmentType == Type.INTERMEDIATE) {
                Resources res = holder.showHideButton.getContext().getResources();
                // The close label is chosen by plural count alone and is not formatted with the
                // number.
                holder.showHideButton.setText(res.getQuantityText(R.plurals.schematic_close_button, stops.size()));
            } else {
                Resources res = holder.showHideButton.getContext().getResources();
                String openText = String.valueOf(res.getQuantityText(R.plurals.schematic_expand_button, stops.size()));
                // Example: 3 stops picks the plural form for 3, and that form is formatted with 3.
                String buttonText = String.format(openText, stops.size());
                holder.showHideButton.setText(buttonText);
            }

            holder.showHideButton.setOnClickListener(button -> {
                // indexOf finds the first segment equal to this one, so the stops are inserted
                // after that entry.
                int index = segments.indexOf(segment);
                if (index + 1 < segments.size()
                        && ((RouteSegment) segments.get(index + 1)).type == Type.INTERMEDIATE) {
                    // removeAll removes every entry equal to any stop from the whole list, not
                    // only the ones just after this row.
                    segments.removeAll(stops);
                } else {
                    // Example: a button at index 4 with 3 stops places them at indices 5, 6 and 7,
                    // before the row that was at 5.
                    segments.addAll(index + 1, stops);
                }
                // Every row is rebound, which also refreshes this button's label from the new next
                // row.
                notifyDataSetChanged();
            });

            if (routeResult.hasFares) {
                holder.segmentSpacer.setVisibility(View.GONE);
            }
            holder.segmentImage.setVisibility(View.GONE);
            attachLayoutListener(segment.lineIndex, segment, holder.segmentImage);
            holder.segmentImage.setVisibility(View.VISIBLE);
        } else if (viewHolder instanceof ChangeViewHolder) {
            ChangeViewHolder holder = (ChangeViewHolder) viewHolder;

            AppUtils.log("q", "onBindViewHolder [change]");
            if (routeResult.hasFares) holder.duration.setVisibility(View.GONE);

            // The top line uses the segment two rows up but the lineIndex of the row just above,
            // so a change row needs two rows before it.
            RouteSegment topSegment = (RouteSegment) segments.get((pos - 2));

            attachLayoutListener(
                    ((RouteSegment) segments.get(pos - 1)).lineIndex,
                    topSegment,
                    holder.topSegmentImage
            );

            // The bottom line and the station marker both take the next row's segment and
            // lineIndex.
            attachLayoutListener(
                    ((RouteSegment) segments.get(pos + 1)).lineIndex,
                    (RouteSegment) segments.get(pos + 1),
                    holder.bottomSegmentImage
            );

            replaceLayoutListener(holder.stationImage, new ChangeViewLayoutListener(
                    ((RouteSegment) segments.get(pos + 1)).lineIndex,
                    (RouteSegment) segments.get(pos + 1),
                    holder.stationImage,
                    true
            ));

            if (DateFormat.is24HourFormat(context)) {
                holder.duration.setText(context.getString(R.string
                        .change_route_planner).toUpperCase() + "\n" + segment.startStation);
            } else {
                holder.duration.setText(context.getString(R.string
                        .change_route_planner).toUpperCase() + "\n" + AppUtils.to12HourFormat(segment
                        .startStation));
            }

            holder.description.setText(segment.destination);
        } else if (viewHolder instanceof StopViewHolder) {
            StopViewHolder holder = (StopViewHolder) viewHolder;

            AppUtils.log("q", "onBindViewHolder [stop]");
            // The exit image is updated only when origin is set; otherwise a recycled holder keeps
            // its earlier visibility.
            if (null != segment.origin) {
                // Show the exit image on the end card
                if (segment.to != null && segment.to.exits.size() > 0) {
                    // Example: to with 2 exits shows the image; to that is null or has 0 exits
                    // hides it.
                    holder.stationExitImage.setVisibility(View.VISIBLE);
                } else holder.stationExitImage.setVisibility(View.GONE);
            }

            attachLayoutListener(segment.lineIndex, segment, holder.segmentImage);

            String endStation = segment.endStation;

            if (endStation != null && endStation.length() > 0) {
                holder.detail.setText(segment.endStation);
                holder.detail.setVisibility(View.VISIBLE);
            }

            if (routeResult.hasFares)
                holder.duration.setVisibility(View.GONE);

            if (DateFormat.is24HourFormat(context)) {
                holder.duration.setText(context.getString(R.string
                        .finish).toUpperCase() + "\n" + segment.startStation);
            } else {
                holder.duration.setText(context.getString(R.string
                        .finish).toUpperCase() + "\n" + AppUtils.to12HourFormat(segment.startStation));
            }

            // The end marker's listener is built from this row's segment and lineIndex, unlike a
            // change row, which uses the next row.
            replaceLayoutListener(holder.stopChangeView, new ChangeViewLayoutListener(
                    segment.lineIndex,
                    segment,
                    holder.stopChangeView,
                    false
            ));

            holder.description.setText(segment.destination);
        }
    }


    /**
     * creates a ViewHolder for this RouteAdapter. The type parameter indicates how to format the
     * ViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        AppUtils.log("q", "onCreateViewHolder type = " + type);
        // fromValue turns the value from getItemViewType back into a Type.
        Type castType = Type.fromValue(type);

        if (castType == Type.START) {
            View etchedView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.route_item_start,
                    viewGroup,
                    false
            );
            return new StartViewHolder(etchedView);
        } else if (castType == Type.LINE || castType == Type.WALK) {
            // LINE and WALK share one layout; the bind step tells them apart by segment type.
            View etchedView = LayoutInflater.from(viewGroup
                    .getContext()).inflate(R.layout.route_item_line, viewGroup, false);
            return new LineViewHolder(etchedView);
        } else if (castType == Type.CHANGE) {
            View etchedView = LayoutInflater.from(viewGroup
                    .getContext()).inflate(R.layout.route_item_change, viewGroup, false);
            return new ChangeViewHolder(etchedView);
        } else if (castType == Type.STOP) {
            View etchedView = LayoutInflater.from(viewGroup
                    .getContext()).inflate(R.layout.route_item_end, viewGroup, false);

            return new StopViewHolder(etchedView);
        } else if (castType == Type.INTERMEDIATE) {
            View etchedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .route_item_intermediate, viewGroup, false);
            return new IntermediateViewHolder(etchedView);
        } else if (castType == Type.SHOW_HIDE_BUTTON) {
            View etchedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .route_item_expansion, viewGroup, false);
            return new ShowHideViewHolder(etchedView);
        } else if (castType == Type.CARRIAGE_EXITS) {
            View etchedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .route_item_carriage_exits, viewGroup, false);
            return new CarriageExitsViewHolder(etchedView);
        }
        // Any type not matched above gets the line layout and a LineViewHolder, which
        // onBindViewHolder then binds as a line row.
        View etchedView = LayoutInflater.from(viewGroup
                .getContext()).inflate(R.layout.route_item_line, viewGroup, false);

        return new LineViewHolder(etchedView);
    }
}
