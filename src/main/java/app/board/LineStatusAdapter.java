/*
 * Feeds a RecyclerView with the line status screen as one flat list of mixed items: disrupted and
 * good-service lines plus optional prompt, header and more cards. refreshItems rebuilds that list
 * from the view model's time period and show-all flag, sorting the two line lists in place, then
 * notifies the view. getItemViewType maps each item's class to an integer that onCreateViewHolder
 * turns into a holder, and onBindViewHolder fills it. Line rows keep their expand state in each
 * LineInfo's visible flag and the static collapsedLines list of displayed names, and bindPinButton
 * marks lines that the notification manager reports as monitored.
 */
package app.board;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.teldera.tube.Market.R;

import app.callbacks.AppDispatchRunnable;
import app.station.LineStatusFragment;
import app.transit.LineInfo;
import uk.co.teldera.isubway.viewmodel.LineStatusViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import kotlin.Pair;

import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;
import uk.co.teldera.isubway.viewmodel.LineStatusViewModel;

public final class LineStatusAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every adapter instance shares it. It holds line names as they appear in a row's
     * name text, after any abbreviation, and a listed name is collapsed on bind unless its
     * LineInfo is marked visible.
     */
    public static final ArrayList collapsedLines = new ArrayList();
    /**
     * Read by refreshItems, which sorts it in place before copying it into items, so its own order
     * changes on each refresh.
     */
    public final ArrayList disruptedLines;
    public final ArrayList goodServiceLines;
    public final ArrayList otherLines = new ArrayList();
    /**
     * Used only to post the delayed tooltip task from onBindViewHolder.
     */
    public final Handler handler;
    /**
     * Backs every adapter position; it mixes header, prompt, more and LineInfo objects, which
     * getItemViewType tells apart by class.
     */
    public final ArrayList items;
    public final Context context;
    /**
     * refreshItems casts this to LineStatusFragment to reach its activity's preferences, so a host
     * of another type throws ClassCastException there.
     */
    public final FragmentHost host;
    public final androidx.lifecycle.LifecycleOwner lifecycleOwner;
    /**
     * When false, each live-period row bind resets its LineInfo.visible to false before the expand
     * logic runs.
     */
    public boolean showCustomise;
    /**
     * Adds the widget upsell card in the live period, but only while the show-all flag is false.
     */
    public boolean showHeaderPrompt;
    /**
     * Starts true; the tooltip task is posted only while this is set and the tooltip has not been
     * seen.
     */
    public boolean showTooltip;
    public final LineStatusViewModel viewModel;

    public LineStatusAdapter(Context context, FragmentHost host, androidx.lifecycle.LifecycleOwner lifecycleOwner, Handler handler, LineStatusViewModel lineStatusViewModel) {
        this.context = context;
        this.host = host;
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = lineStatusViewModel;
        this.disruptedLines = new ArrayList();
        this.goodServiceLines = new ArrayList();
        this.items = new ArrayList();
        this.showTooltip = true;
        this.handler = handler;
    }

    /**
     * Rebuilds items from scratch. Live order is: optional customise card, optional upsell card,
     * live disruption header, disrupted lines, good service header, good-service lines, then the
     * more card if show-all is set. Other periods list only the disrupted lines plus that more
     * card. Example: live period, show-all true, one monitored line, not dismissed gives
     * customise, header, disrupted lines, header, good lines, more.
     */
    public final void refreshItems() {
        this.items.clear();
        Object currentPeriod = this.viewModel.timePeriod.getValue();
        LineStatusViewModel.TimePeriod timePeriod = LineStatusViewModel.TimePeriod.NOW;
        ArrayList disrupted = this.disruptedLines;
        androidx.lifecycle.LiveData liveData = this.viewModel.showAllLines;
        if (currentPeriod == timePeriod) {
            // Unboxing assumes showAllLines already holds a Boolean; a null value throws
            // NullPointerException here and at the two later reads.
            if (((Boolean)liveData.getValue()).booleanValue()) {
                Context context = this.context;
                // The customise card needs at least one monitored line and the customiseDismissed
                // flag still false in the LineStatus preferences file.
                if (LineNotificationManager.getInstance().getMonitoredLines(context).length != 0 && !((LineStatusFragment)this.host).getActivity().getSharedPreferences("LineStatus", 0).getBoolean("customiseDismissed", false)) {
                    this.items.add(new CustomiseNotificationsItem());
                }
            }
            if (this.showHeaderPrompt && !((Boolean)liveData.getValue()).booleanValue()) {
                this.items.add(new StatusWidgetUpsellItem());
            }
            ArrayList itemList = this.items;
            Context context = this.context;
            itemList.add(new LineStatusHeaderItem(context.getString(R.string.live_disruption)));
            // Each sort call gets its own key function, built from h_2 with a different integer
            // argument.
            disrupted.sort(Comparator.comparing(new com.google.android.material.color.utilities.h_2(2)));
            this.items.addAll(disrupted);
            this.items.add(new LineStatusHeaderItem(context.getString(R.string.good_service)));
            ArrayList goodService = this.goodServiceLines;
            goodService.sort(Comparator.comparing(new com.google.android.material.color.utilities.h_2(3)));
            this.items.addAll(goodService);
        } else {
            // Outside the live period there are no headers and no good-service section, only the
            // disrupted lines.
            disrupted.sort(Comparator.comparing(new com.google.android.material.color.utilities.h_2(4)));
            this.items.addAll(disrupted);
        }

        if (((Boolean)liveData.getValue()).booleanValue()) {
            this.items.add(new MoreItem());
        }


        // Signals a full refresh, because the list may have changed in length and order at every
        // position.
        notifyDataSetChanged();
    }

    /**
     * Sets the visible flag on every LineInfo in items whose lineIndex equals the given one and
     * skips other item types. Only the model flag changes, so the views show it on their next
     * bind.
     */
    public final void updateExpanded(LineInfo lineInfo, boolean visible) {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof LineInfo)  {
                if (lineInfo.lineIndex != ((LineInfo)next).lineIndex) continue;
                ((LineInfo)next).visible = visible;
                continue;
            }
        }
    }

    /**
     * Resets the alert image to the untinted pin-off icon, then switches it to the accent-tinted
     * pin-on icon when a monitored line name matches the line's URL slug, ignoring case. The reset
     * is needed because row holders are recycled and may still show another line's pin state.
     */
    public final void bindPinButton(LineInfo lineInfo, LineStatusRowViewHolder lineStatusRowViewHolder) {
        LineNotificationManager lineNotificationManager = LineNotificationManager.getInstance();
        Context context = this.context;
        String[] monitoredLines = lineNotificationManager.getMonitoredLines(context);
        // An empty array leaves the list empty and the pin off.
        ArrayList pinnedLines = new ArrayList(Arrays.asList(Arrays.copyOf(monitoredLines, monitoredLines.length)));
        lineStatusRowViewHolder.alertImage.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_linestatus_pin_off);
        ImageView imageView = lineStatusRowViewHolder.alertImage;
        imageView.setImageDrawable(drawable);
        imageView.clearColorFilter();
        if (pinnedLines.size() != 0) {
            Iterator it = pinnedLines.iterator();
            while (it.hasNext()) {
                String lineName = (String)it.next();
                // Example: a monitored name abc matches slug ABC. The loop keeps going after a
                // match, which only reapplies the same icon.
                if (!lineName.equalsIgnoreCase(lineInfo.getUrlSlug())) continue;
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_linestatus_pin_on));
                imageView.setColorFilter(context.getColor(R.color.colorAccent));
            }
        }
        // A new listener is attached on every bind, replacing the one the recycled view held.
        imageView.setOnClickListener(new LineStatusClickListener(this, (LineInfo)lineInfo, lineStatusRowViewHolder));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Ids are the positions themselves, so an id follows the slot rather than the item in it.
     */
    @Override
    public final long getItemId(int i) {
        return i;
    }

    /**
     * Checks run in order and the first match wins: 25 customise, 29 info, 26 LineInfo row, 28
     * more, 24 upsell, and 27 for anything else, which covers header items. These numbers must
     * agree with onCreateViewHolder, which turns any unmatched type, 27 included, into a header
     * holder.
     */
    @Override
    public final int getItemViewType(int i) {
        if (this.items.get(i) instanceof CustomiseNotificationsItem) {
            return 25;
        }
        if (this.items.get(i) instanceof LineStatusItem) {
            return 29;
        }
        if (this.items.get(i) instanceof LineInfo) {
            return 26;
        }
        if (this.items.get(i) instanceof MoreItem) {
            return 28;
        }
        if (this.items.get(i) instanceof StatusWidgetUpsellItem) {
            return 24;
        }
        return 27;
    }

    /**
     * Binds by holder class. Row holders outside the live period take the planned-works branch,
     * and live-period rows take the status branch at the end. Other holders are bound by type and
     * return early.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Returns without binding when the position is outside items.
        if (this.items.size() <= i) {
            return;
        }

        LineStatusViewModel viewModel = this.viewModel;
        Object currentPeriod = viewModel.timePeriod.getValue();
        LineStatusViewModel.TimePeriod timePeriod = LineStatusViewModel.TimePeriod.NOW;
        Context context = this.context;
        // Row holders are created only for type 26, so the item at this position is a LineInfo and
        // the cast below holds.
        if (currentPeriod != timePeriod && viewHolder instanceof LineStatusRowViewHolder) {

            // Handle futures and upcoming weekend works
            final LineStatusRowViewHolder holder = (LineStatusRowViewHolder)viewHolder;
            final LineInfo lineInfo = (LineInfo)this.items.get(i);
            // Each visibility is set explicitly because a recycled holder may still carry the live
            // layout, with its empty section or icon row shown.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.emptySection.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE);
            holder.iconsLayout.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);

            if (lineInfo.getLine() != null) {
                int colour = lineInfo.getLine().colour;
                holder.card.setStrokeColor(colour);
            }
            // A line named tram, in any letter case, is shown under a fixed display name instead
            // of its own.
            boolean equalsIgnoreCase = lineInfo.getName().equalsIgnoreCase("tram");
            TextView textView = holder.name;
            if (equalsIgnoreCase) {
                textView.setText("London Trams");
            } else {
                textView.setText(lineInfo.getName());
            }

            if (lineInfo.getLine() != null) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_roundal);
                ImageView imageView = holder.icon;
                imageView.setImageDrawable(drawable);
                int colour = lineInfo.getLine().colour;
                imageView.getDrawable().setTint(colour);
            }

            // The issues header stays hidden here; the only expandable text is the description
            // built below from platforms or tags.
            holder.expandButton.setVisibility(View.VISIBLE);
            holder.issuesHeader.setVisibility(View.GONE);
            bindPinButton((LineInfo)lineInfo, (LineStatusRowViewHolder)holder);
            if (lineInfo.visible) {
                holder.issuesDescription.setVisibility(View.VISIBLE);
            } else {
                holder.issuesDescription.setVisibility(View.GONE);
            }
            // For the weekend, the platforms are joined with a trailing space after each one and
            // the result is parsed as HTML; the future period does the same with tags. Example:
            // platforms {"A", "B"} gives "A B ". With a null array, setText is not called and the
            // description keeps its earlier text.
            if (viewModel.timePeriod.getValue() == LineStatusViewModel.TimePeriod.WEEKEND) {
                if (lineInfo.platforms != null) {
                    StringBuilder builder = new StringBuilder();
                    int index = 0;
                    while (true) {
                        String[] platforms = lineInfo.platforms;
                        if (index >= platforms.length) {
                            break;
                        }
                        builder.append(platforms[index]);
                        builder.append(" ");
                        index++;
                    }
                    // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY.
                    holder.issuesDescription.setText(HtmlCompat.fromHtml(builder.toString(), 0));
                }
            } else {
                androidx.lifecycle.LiveData periodData = viewModel.timePeriod;

                if (periodData.getValue() == LineStatusViewModel.TimePeriod.FUTURE && lineInfo.tags != null) {
                    StringBuilder builder = new StringBuilder();
                    int index = 0;
                    while (true) {
                        String[] tags = lineInfo.tags;
                        if (index >= tags.length) {
                            break;
                        }
                        builder.append(tags[index]);
                        builder.append(" ");
                        index++;
                    }
                    holder.issuesDescription.setText(HtmlCompat.fromHtml(builder.toString(), 0));
                }
            }
            TextView description = holder.issuesDescription;
            // The arrow follows the description state just set from lineInfo.visible: up when it
            // is shown, down when it is hidden.
            if (description.getVisibility() == View.VISIBLE) {
                holder.expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_up));
            } else {
                holder.expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
            }
            // This branch builds the row listener with code 0; the live-period branch uses 1.
            holder.itemView.setOnClickListener(new LineStatusClickListener(this, holder, lineInfo, 0));
        } else {
            // On the upsell card, the dismiss button and the linkified learn-more phrase each get
            // a PromptClickListener with their own code, 0 and 1.
            if (viewHolder instanceof StatusWidgetUpsellViewHolder) {
                StatusWidgetUpsellViewHolder holder = (StatusWidgetUpsellViewHolder)viewHolder;
                holder.dismissButton.setOnClickListener(new PromptClickListener(this, 0));
                Pair pair = new Pair(context.getString(R.string.learn_more), new PromptClickListener(this, 1));
                AppUtils.linkifyText(holder.learnMoreText, pair);
                return;
            }
            // Info rows show the item's lineName field as plain text.
            if (viewHolder instanceof LineStatusInfoViewHolder) {
                LineStatusInfoViewHolder infoHolder = (LineStatusInfoViewHolder)viewHolder;
                LineStatusItem item = (LineStatusItem)this.items.get(i);
                infoHolder.infoText.setText(item.lineName);
                return;
            }
            if (viewHolder instanceof MoreItemsViewHolder) {
                MoreItemsViewHolder holder = (MoreItemsViewHolder)viewHolder;
                // Underlines the text already in the view over its full length; reading the text
                // back on each bind keeps it and only reapplies the span.
                SpannableString spannableString = new SpannableString(holder.moreItemsText.getText().toString());
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                holder.moreItemsText.setText(spannableString);
                holder.moreItemsText.setOnClickListener(new PromptClickListener(this, 2));
                return;
            }
            if (viewHolder instanceof LineStatusHeaderViewHolder) {
                LineStatusHeaderViewHolder holder = (LineStatusHeaderViewHolder)viewHolder;
                LineStatusHeaderItem headerItem = (LineStatusHeaderItem)this.items.get(i);
                holder.headerText.setText(headerItem.text);
                // The text colour is set on every bind, so a recycled header shows the same colour
                // each time.
                int colour = ContextCompat.getColor(context, R.color.text_on_background_colour);
                holder.headerText.setTextColor(colour);
                // The icon comes from comparing the header text with the good service string. Only
                // that header gets the good icon; the live disruption header and any other text
                // get the orange one.
                if (headerItem.text.equalsIgnoreCase(context.getString(R.string.good_service))) {
                    holder.headerImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_status_alert_good));
                    return;
                } else {
                    holder.headerImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_status_alert_orange));
                    return;
                }
            }
            // Any holder that is not a row ends here. Only the customise holder is bound, with
            // code 3 for its underlined button and code 4 for its close control.
            if (!(viewHolder instanceof LineStatusRowViewHolder)) {
                if (viewHolder instanceof CustomiseNotificationsViewHolder) {
                    CustomiseNotificationsViewHolder holder = (CustomiseNotificationsViewHolder)viewHolder;
                    // Handle custom notifications view holder
                    SpannableString spannableString = new SpannableString(holder.notificationsButton.getText().toString());
                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                    holder.notificationsButton.setText(spannableString);

                    holder.notificationsButton.setOnClickListener(new PromptClickListener(this, 3));

                    PromptClickListener customiseClickListener = new PromptClickListener(this, 4);
                    holder.closeButton.setOnClickListener(customiseClickListener);
                }
                return;
            }

            final LineStatusRowViewHolder holder = (LineStatusRowViewHolder)viewHolder;
            final LineInfo lineInfo = (LineInfo)this.items.get(i);
            // With showCustomise off, every live row is forced collapsed, so a row whose name is
            // in collapsedLines also stays collapsed below.
            if (!this.showCustomise) {
                lineInfo.visible = false;
            }
            if(lineInfo.getLine() != null) {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_roundal));
                holder.icon.getDrawable().setTint(lineInfo.getLine().colour);
            }

            // Placeholder entries whose name equals one of the two empty-state strings show only
            // that text and return, skipping the pin button, stroke and tooltip.
            if (lineInfo.getName().equals(context.getString(R.string.line_status_ok_empty)) || lineInfo.getName().equals(context.getString(R.string.line_status_no_issues))) {
                holder.emptySection.setVisibility(View.VISIBLE);
                holder.emptySection.setText(lineInfo.getName());
                holder.name.setVisibility(View.GONE);
                holder.iconsLayout.setVisibility(View.GONE);
                holder.alertImage.setVisibility(View.GONE);
                holder.issuesHeader.setVisibility(View.GONE);
                holder.issuesDescription.setVisibility(View.GONE);
                return;
            } else {
                holder.emptySection.setVisibility(View.GONE);
                holder.name.setVisibility(View.VISIBLE);
                holder.iconsLayout.setVisibility(View.GONE);
                holder.alertImage.setVisibility(View.VISIBLE);
                holder.issuesHeader.setVisibility(View.VISIBLE);
                holder.issuesDescription.setVisibility(View.VISIBLE);
            }
            // One long line name is shown as a fixed abbreviation. The displayed text, not
            // getName, is what gets matched against collapsedLines later.
            boolean equalsIgnoreCase = lineInfo.getName().equalsIgnoreCase("Docklands Light Railway");
            TextView textView = holder.name;
            if (equalsIgnoreCase) {
                textView.setText("DLR");
            } else {
                textView.setText(lineInfo.getName());
            }
            // Clears any compound drawables left on the name view by an earlier bind.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // The lowercased status decides the branch. Any text containing good counts as good
            // service and hides the issue area; any other text shows it with an icon.
            if (!lineInfo.displayName.toLowerCase(Locale.UK).contains("good")) {

                holder.issuesHeader.setVisibility(View.VISIBLE);
                holder.expandButton.setVisibility(View.VISIBLE);
                textView.getContext();
                holder.issuesHeader.setText(lineInfo.displayName);
                ContextCompat.getDrawable(holder.issuesHeader.getContext(), R.drawable.icon_status_warning_red);
                Drawable drawable = null;

                // Icon choice: exactly severe delays, exactly minor delays, any text containing
                // closure, or else the red warning. Example: Part Closure gives the closure icon.
                if (lineInfo.displayName.toLowerCase(Locale.UK).equalsIgnoreCase("severe delays")) {
                    drawable = ContextCompat.getDrawable(holder.issuesHeader.getContext(), R.drawable.graphic_widget_icon_delay);
                } else if (lineInfo.displayName.toLowerCase(Locale.UK).equalsIgnoreCase("minor delays")) {
                    drawable = ContextCompat.getDrawable(holder.issuesHeader.getContext(), R.drawable.graphic_widget_icon_issue);
                } else if (lineInfo.displayName.toLowerCase(Locale.UK).contains("closure")) {
                    drawable = ContextCompat.getDrawable(holder.issuesHeader.getContext(), R.drawable.graphic_widget_icon_closure);
                } else {
                    drawable = ContextCompat.getDrawable(holder.issuesHeader.getContext(), R.drawable.icon_status_warning_red);
                }
                // setCompoundDrawables uses the drawable's existing bounds, so a 20 dp square is
                // set first; with empty bounds the icon would not be drawn.
                float dpToPx = AppUtils.dpToPx(20.0F);
                if (drawable != null) {
                    drawable.setBounds(0, 0, (int)dpToPx, (int) dpToPx);
                }

                holder.issuesHeader.setCompoundDrawables(null, null, drawable, null);

                if (lineInfo.visible) {
                    holder.issuesDescription.setVisibility(View.VISIBLE);
                } else {
                    holder.issuesDescription.setVisibility(View.GONE);
                }

                if (lineInfo.visible) {
                    holder.issuesDescription.setVisibility(View.VISIBLE);
                } else {
                    holder.issuesDescription.setVisibility(View.GONE);
                }
                // The literal text null means there is no detail, and the description is blanked.
                // Otherwise every occurrence of the two prefixes is removed before formatting,
                // case-sensitively and not only at the start. Example: Delays Signal failure
                // becomes Signal failure.
                String colourValue = lineInfo.colour;
                if (!colourValue.equalsIgnoreCase("null")) {
                    if (colourValue.startsWith("Service Change ")) {
                        colourValue = colourValue.replace("Service Change ", "");
                    }
                    if (colourValue.startsWith("Delays ")) {
                        colourValue = colourValue.replace("Delays ", "");
                    }
                    holder.issuesDescription.setText(AppUtils.formatStatus(context, colourValue));
                } else {
                    holder.issuesDescription.setText("");
                }
                // This decides the final state and overrides the two settings above. The row is
                // collapsed, with a down arrow, only when its shown name is in collapsedLines and
                // the line is not marked visible; otherwise it is expanded with an up arrow.
                String header = holder.name.getText().toString();
                ArrayList lines = collapsedLines;
                if (lines.contains(header) && !lineInfo.visible) {
                    holder.issuesDescription.setVisibility(View.GONE);
                    holder.expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
                } else {
                    holder.issuesDescription.setVisibility(View.VISIBLE);
                    holder.expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_up));
                }
                // Code 1 marks the live-period variant of the row listener.
                holder.itemView.setOnClickListener(new LineStatusClickListener(this, holder, lineInfo, 1));
            } else {
                // Good-service rows cannot expand. The flag is cleared and the click listener
                // removed, so a recycled holder stops reacting to taps.
                holder.issuesHeader.setVisibility(View.GONE);
                holder.issuesDescription.setVisibility(View.GONE);
                lineInfo.visible = false;
                holder.expandButton.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }
            // When stationNames is present, it replaces the single roundel and the name with one
            // icon per entry, each resolved through findLineByServerId.
            String[] stations = lineInfo.stationNames;
            ImageView imageView = holder.icon;
            MaterialCardView materialCardView = holder.card;

            if (stations != null) {
                // Clearing first keeps icons from an earlier bind from piling up on a recycled
                // holder.
                if (holder.iconsLayout.getChildCount() > 0) {
                    holder.iconsLayout.removeAllViews();
                }
                int length = lineInfo.stationNames.length;
                for (int index = 0; index < length; index++) {
                    String item = lineInfo.stationNames[index];
                    Line line = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().findLineByServerId(item);
                    ImageView lineIconView = new ImageView(context);
                    lineIconView.setPadding(0, 0, 10, 0);
                    lineIconView.setImageDrawable(AppUtils.getLineIcon(holder.iconsLayout.getContext(), line));

                    holder.iconsLayout.addView(lineIconView);
                }
                holder.iconsLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                // The stroke uses the first entry's line colour, or none for an empty array. That
                // first entry must resolve to a line, because its colour is read without a null
                // check.
                if (lineInfo.stationNames.length == 0) {
                    materialCardView.setStrokeColor(null);
                } else {
                    int firstColour = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().findLineByServerId(lineInfo.stationNames[0]).colour;
                    materialCardView.setStrokeColor(firstColour);
                }
            } else {
                holder.iconsLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                // Without stationNames, the stroke follows the row's own line colour, or none when
                // getLine returns null.
                if (lineInfo.getLine() == null) {
                    materialCardView.setStrokeColor(null);
                } else {
                    materialCardView.setStrokeColor(lineInfo.getLine().colour);
                }
            }

            bindPinButton(lineInfo, holder);
            // The tooltip task runs one second after bind, only while the tooltip is unseen and
            // showTooltip is true, and each row bound in that state posts its own task. An
            // exception while posting is printed and ignored.
            boolean shouldShowTooltip = !AppUtils.hasSeenTooltip(holder.itemView.getContext(), Tooltips.Tooltip.LINE_STATUS_1);
            if (shouldShowTooltip && showTooltip) {
                try {
                    this.handler.postDelayed(new AppDispatchRunnable(24, this, holder), 1000);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Each layout is inflated against the parent without attaching it, as RecyclerView expects.
     * Types 24, 25, 26, 28 and 29 get their own layouts, and any other value builds a header
     * holder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 26) {
            return new LineStatusRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.line_status_row, viewGroup, false));
        }
        if (i == 24) {
            return new StatusWidgetUpsellViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_upsell_card, viewGroup, false));
        }
        if (i == 25) {
            return new CustomiseNotificationsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.line_status_notification_row, viewGroup, false));
        }
        if (i == 28) {
            return new MoreItemsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.line_status_more_row, viewGroup, false));
        }
        if (i == 29) {
            return new LineStatusInfoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.line_status_info_row, viewGroup, false));
        }
        return new LineStatusHeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.line_status_header_row, viewGroup, false));
    }
}
