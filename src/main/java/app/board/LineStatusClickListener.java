/*
 * Handles clicks on line-status rows, with the behaviour chosen by an action code fixed at
 * construction. Code 0 toggles a row's issue description and reports it to the adapter through
 * updateExpanded. Code 1 toggles it and records the collapsed state in LineInfo.visible and in the
 * static LineStatusAdapter.collapsedLines, keyed by the line's displayed name. Any other code
 * toggles whether the line is pinned for notifications. Pinning rewrites the saved line list,
 * syncs it, may refresh the host fragment and show a one-time tooltip, then rebinds every row for
 * that line.
 */
package app.board;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.station.LineStatusFragment;
import app.transit.LineInfo;

import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;
import uk.co.teldera.isubway.viewmodel.LineStatusViewModel;

/**
 * The adapter's context, viewModel, host and items are read when the click happens, so clicks
 * always use their current values.
 */
public final class LineStatusClickListener implements View.OnClickListener {
    public final int action;
    public final LineStatusAdapter adapter;
    public final LineStatusRowViewHolder holder;
    public final LineInfo row;

    /**
     * General constructor for codes 0 and 1; here the holder is passed before the row.
     */
    public LineStatusClickListener(LineStatusAdapter lineStatusAdapter, LineStatusRowViewHolder holder, LineInfo lineInfo, int i) {
        this.action = i;
        this.adapter = lineStatusAdapter;
        this.holder = holder;
        this.row = lineInfo;
    }

    /**
     * Fixes action 2, which the switch handles in its default branch, the pin toggle.
     */
    public LineStatusClickListener(LineStatusAdapter lineStatusAdapter, LineInfo lineInfo, LineStatusRowViewHolder holder) {
        this.action = 2;
        this.adapter = lineStatusAdapter;
        this.row = lineInfo;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // i is used only as the row index in the rebind loop at the end of the pin branch.
        int i = 0;
        LineStatusAdapter lineStatusAdapter = this.adapter;
        LineInfo lineInfo = this.row;
        final LineStatusRowViewHolder holder = this.holder;
        switch (this.action) {
            case 0:
                Bundle bundle = new Bundle();
                // The time period's value must be non-null, or the cast result's getValue() throws
                // before any toggling happens.
                bundle.putString("tab", ((LineStatusViewModel.TimePeriod) lineStatusAdapter.viewModel.timePeriod.getValue()).getValue());
                // 8 is View.GONE: a hidden description means this click expands the row, and
                // anything else collapses it.
                if (holder.issuesDescription.getVisibility() == 8) {
                    lineStatusAdapter.updateExpanded(lineInfo, true);
                    app.analytics.Analytics.logBundleEvent(bundle, "LineStatus_Row_Opened");
                    holder.issuesDescription.setVisibility(View.VISIBLE);
                    holder.expandButton.setImageDrawable(ContextCompat.getDrawable(lineStatusAdapter.context, R.drawable.arrow_up));
                } else {
                    app.analytics.Analytics.logBundleEvent(bundle, "LineStatus_Row_Closed");
                    lineStatusAdapter.updateExpanded(lineInfo, false);
                    holder.issuesDescription.setVisibility(View.GONE);
                    holder.expandButton.setImageDrawable(ContextCompat.getDrawable(lineStatusAdapter.context, R.drawable.arrow_down));
                }
                break;
            case 1:
                Bundle bundle2 = new Bundle();
                bundle2.putString("tab", ((LineStatusViewModel.TimePeriod) lineStatusAdapter.viewModel.timePeriod.getValue()).getValue());
                if (holder.issuesDescription.getVisibility() == 8) {
                    app.analytics.Analytics.logBundleEvent(bundle2, "LineStatus_Row_Opened");
                    holder.expandButton.setImageDrawable(ContextCompat.getDrawable(lineStatusAdapter.context, R.drawable.arrow_up));
                    holder.issuesDescription.setVisibility(View.VISIBLE);
                    lineInfo.visible = true;
                    // The key is the text shown in the row's name view, so any rows showing the
                    // same name share one collapsed entry.
                    app.board.LineStatusAdapter.collapsedLines.remove(holder.name.getText().toString());
                } else {
                    app.analytics.Analytics.logBundleEvent(bundle2, "LineStatus_Row_Closed");
                    holder.expandButton.setImageDrawable(ContextCompat.getDrawable(lineStatusAdapter.context, R.drawable.arrow_down));
                    holder.issuesDescription.setVisibility(View.GONE);
                    lineInfo.visible = false;
                    // The contains check keeps a name from being added twice when a row is
                    // collapsed repeatedly.
                    if (!app.board.LineStatusAdapter.collapsedLines.contains(holder.name.getText().toString())) {
                        app.board.LineStatusAdapter.collapsedLines.add(holder.name.getText().toString());
                    }
                }
                break;
            default:
                // Every pin toggle sets showCustomise, whichever way the pin moves.
                lineStatusAdapter.showCustomise = true;
                ArrayList tempNotifiedLines = LineNotificationManager.getInstance().getTempNotifiedLines();
                boolean z = false;
                // z ends true only when the line's url slug matches, ignoring case, an entry in
                // the current pinned list. It decides unpin versus pin below.
                if (tempNotifiedLines.size() > 0) {
                    // Only a line that is already pinned changes its icon here
                    Iterator it = tempNotifiedLines.iterator();
                    while (it.hasNext()) {
                        if (((String) it.next()).equalsIgnoreCase(lineInfo.getUrlSlug())) {
                            holder.alertImage.setImageDrawable(ContextCompat.getDrawable(lineStatusAdapter.context, R.drawable.icon_linestatus_pin_off));
                            z = true;
                            break;
                        }
                    }
                }
                // Pinning path: the icon switches to pinned and takes the accent tint.
                if (!z) {
                    holder.alertImage.setImageDrawable(ContextCompat.getDrawable(lineStatusAdapter.context, R.drawable.icon_linestatus_pin_on));
                    int color = lineStatusAdapter.context.getColor(R.color.colorAccent);
                    holder.alertImage.setColorFilter(color);
                    // The first-pin analytics event fires once per install. Its flag is stored
                    // right after, and apply() writes it asynchronously.
                    if (!lineStatusAdapter.context.getSharedPreferences("ConsumerFlowPreferences", 0).getBoolean("HasUserSetLineStatusNotificationFirstTime", false)) {
                        int i2 = lineStatusAdapter.context.getSharedPreferences("ConsumerFlowPreferences", 0).getInt("LocationBasedLineStatusNudgeDisplayed", 0);
                        int i3 = lineStatusAdapter.context.getSharedPreferences("ConsumerFlowPreferences", 0).getInt("GeneralLineStatusNudgeDisplayed", 0);
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("user_nudge_location", i2);
                        bundle3.putInt("user_nudge_general", i3);
                        app.analytics.Analytics.logBundleEvent(bundle3, "LineStatus_Notifications_FirstSetUp");
                        SharedPreferences.Editor editorEdit = lineStatusAdapter.context.getSharedPreferences("ConsumerFlowPreferences", 0).edit();
                        editorEdit.putBoolean("HasUserSetLineStatusNotificationFirstTime", true);
                        editorEdit.apply();
                    }
                }
                LineStatusFragment lineStatusFragment = (LineStatusFragment) lineStatusAdapter.host;
                // Builds a comma-separated list of the new pinned set. Unpinning "Central" from
                // [victoria, central] gives "victoria,", and split drops the trailing empty part,
                // giving [victoria]. Pinning jubilee gives "victoria,central,jubilee".
                StringBuilder sb = new StringBuilder();
                if (z) {
                    for (Object obj : LineNotificationManager.getInstance().getTempNotifiedLines()) {
                        if (!((String) obj).equalsIgnoreCase(lineInfo.getUrlSlug())) {
                            sb.append(obj);
                            sb.append(",");
                        }
                    }
                } else {
                    for (Object obj2 : LineNotificationManager.getInstance().getTempNotifiedLines()) {
                        sb.append(obj2);
                        sb.append(",");
                    }
                    sb.append(lineInfo.getUrlSlug());
                }
                // The string is empty only when the last pinned line was removed; that case saves
                // an empty array instead of splitting "".
                if (sb.toString().equals("")) {
                    LineNotificationManager.getInstance().saveLines(lineStatusFragment.getContext(), new String[0]);
                } else {
                    LineNotificationManager.getInstance().saveLines(lineStatusFragment.getContext(), sb.toString().split(","));
                }
                // The server sync follows the local save, so it sends the list just written.
                LineNotificationManager.getInstance().syncWithServer(lineStatusFragment.getContext());
                // showAllLines must be non-null for unboxing. The full list is refreshed only in
                // all-lines mode.
                if ((Boolean) lineStatusFragment.viewModel.showAllLines.getValue()) {
                    lineStatusFragment.refreshLines();
                }
                // The tooltip appears only outside all-lines mode and only when a balloon was
                // created. It is marked as seen only after it is actually shown, so a skipped
                // showing can happen on a later pin.
                if (!AppUtils.hasSeenTooltip(lineStatusFragment.getContext(), Tooltips.Tooltip.LINE_STATUS_2)) {
                    String string = lineStatusFragment.getString(R.string.line_status_pin_tooltip_pinned);
                    com.skydoves.balloon.Balloon tooltipBalloon = AppUtils.createTooltip(lineStatusFragment.getContext(), lineStatusFragment.getViewLifecycleOwner(), string, 6000L);
                    if (tooltipBalloon != null && !(Boolean) lineStatusFragment.viewModel.showAllLines.getValue()) {
                        // The tooltip is anchored below the first pinned tab and shifted up by 16
                        // dp.
                        tooltipBalloon.showAlignBottom(lineStatusFragment.binding.pinnedTabs.getTabAt(0).view, 0, (int) (-AppUtils.dpToPx(16.0f)));
                        AppUtils.markTooltipShown(lineStatusFragment.getContext(), Tooltips.Tooltip.LINE_STATUS_2);
                    }
                }
                // Rebinds every item whose lineIndex matches, non-LineInfo items included in the
                // scan. Any exception is printed and ends the loop through the return.
                while (true) {
                    ArrayList arrayList2 = lineStatusAdapter.items;
                    try {
                        if (i < arrayList2.size()) {
                            Object obj3 = arrayList2.get(i);
                            if ((obj3 instanceof LineInfo) && ((LineInfo) obj3).lineIndex == lineInfo.lineIndex) {
                                lineStatusAdapter.notifyItemChanged(i);
                            }
                            i++;
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
        }
    }
}
