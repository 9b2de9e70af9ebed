/*
 * Builds one expandable arrival card from a RouteDetails object. The constructor inflates the
 * layout, caches its child views in final fields, adds one line icon per station and writes the
 * alerts into the status header and the issue description. setupFirstLast then fills the
 * first/last-train section: non-subscribers get bare line-icon rows, and subscribers get line
 * groups, journeys and per-stop first and last times. updateLockState switches that section
 * between its locked and unlocked look and is called from inside setupFirstLast. boardData is read
 * by the constructor and setupFirstLast, and setupFirstLast replaces it with the object it is
 * given.
 */
package arrival.board;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;

import app.transit.ListingState;
import app.transit.RouteGroup;
import app.transit2.NamedPair;
import app.transit2.RouteDetails;

import app.station.DebugMenuClickListener2;
import app.station.StationInfoFragment2;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import uk.co.teldera.isubway.viewmodel.BoardCallback;

import uk.co.teldera.isubway.model.datamanager.Line;

public final class ArrivalBoardView extends RelativeLayout {
    /**
     * Always 0. It serves as the first list index, as zero padding and as the value passed to
     * setVisibility, where 0 equals View.VISIBLE.
     */
    public static final int INITIAL_INDEX;
    /**
     * Set by the constructor and replaced by setupFirstLast. A null stations list is swapped for
     * an empty ArrayList before it is read.
     */
    public RouteDetails boardData;
    public BoardCallback callback;
    public final TextView errorText;
    public final ImageView firstLastLockIcon;
    public final RecyclerView firstRecyclerView;
    public final TextView firstShowMore;
    public final LinearLayout firstLastContainer;
    public final TextView issueDescription;
    public final LinearLayout lineIconContainer;
    public final ProgressBar loadingProgress;
    public final TextView noFirstLastText;
    public final TextView issueShowMore;
    public final ImageView statusIcon;
    public final Button refreshButton;
    public final LinearLayout refreshLayout;
    public final RecyclerView secondRecyclerView;
    public final TextView secondShowMore;
    public final TextView statusText;
    public final TextView upgradeText;
    public final Timer refreshTimer = new Timer();
    public final ArrayList pendingLines = new ArrayList();
    public final LinearLayout expandedContent;
    public final ImageView arrowIcon;

    static {
        INITIAL_INDEX = 0;
    }

    /**
     * Needs at least one station and at least one alert in journeyData, because both lists are
     * read at index 0 below.
     */
    public ArrivalBoardView(Context context, RouteDetails journeyData) {
        super(context, null);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.arrival_board_select_item_layout, this);

        MaterialCardView arrivalCard = (MaterialCardView) findViewById(R.id.arrival_parent_card);
        this.lineIconContainer = (LinearLayout) findViewById(R.id.arrival_line_icon);
        this.statusText = (TextView) findViewById(R.id.arrival_status_text);
        this.statusIcon = (ImageView) findViewById(R.id.arrival_status_icon);
        this.arrowIcon = (ImageView) findViewById(R.id.arrival_arrow);
        this.expandedContent = (LinearLayout) findViewById(R.id.arrival_expanded_content);
        this.issueDescription = (TextView) findViewById(R.id.arrival_board_issue_description);
        this.issueShowMore = (TextView) findViewById(R.id.arrival_board_issue_show_more);
        this.firstRecyclerView = (RecyclerView) findViewById(R.id.arrival_board_first_recycler_view);
        this.firstShowMore = (TextView) findViewById(R.id.arrival_board_first_show_more);
        this.secondRecyclerView = (RecyclerView) findViewById(R.id.arrival_board_second_recycler_view);
        this.secondShowMore = (TextView) findViewById(R.id.arrival_board_second_show_more);
        this.errorText = (TextView) findViewById(R.id.arrivals_error_text);
        this.firstLastContainer = (LinearLayout) findViewById(R.id.first_last_detail_container);
        this.noFirstLastText = (TextView) findViewById(R.id.no_first_last_text);
        this.upgradeText = (TextView) findViewById(R.id.upgrade_text);
        this.firstLastLockIcon = (ImageView) findViewById(R.id.first_last_lock_icon);
        this.refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        this.loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        this.refreshButton = (Button) findViewById(R.id.refresh_board_button);

        this.boardData = journeyData;

        // Clears any children the layout already put in the container, so the loop below leaves
        // exactly one icon per station.
        if (lineIconContainer.getChildCount() > INITIAL_INDEX)
            lineIconContainer.removeAllViews();

        issueShowMore.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 23));
        upgradeText.setText(getContext().getString(R.string.upgrade_to_unlock, getContext().getString(R.string.vip)));
        // The refresh button and the whole card use the same listener type with the same data,
        // told apart only by the last argument, 0 or 1.
        refreshButton.setOnClickListener(new ToggleListener(this, journeyData, 0));
        arrivalCard.setOnClickListener(new ToggleListener(this, journeyData, 1));

        if (this.boardData.stations == null)
            this.boardData.stations = new ArrayList();

        // The card's outline takes the colour of the first station's line.
        arrivalCard.setStrokeColor(((Line) this.boardData.stations.get(INITIAL_INDEX)).colour);

        // Adds one icon per station in list order. setPadding takes left, top, right, bottom, so
        // each icon gets only a 10 px right gap; three stations give three icons side by side.
        int routeIndex = INITIAL_INDEX;
        while (true) {
            if (this.boardData.stations == null)
                this.boardData.stations = new ArrayList();
            if (routeIndex < this.boardData.stations.size()) {
                ImageView iconView = new ImageView(getContext());
                iconView.setPadding(INITIAL_INDEX, INITIAL_INDEX, 10, INITIAL_INDEX);
                if (this.boardData.stations == null)
                    this.boardData.stations = new ArrayList();
                iconView.setImageDrawable(uk.co.teldera.isubway.utils.AppUtils.getLineIcon(context, (Line) this.boardData.stations.get(routeIndex)));
                lineIconContainer.addView(iconView);
                routeIndex++;
            } else break;
        }

        // The header shows only the first alert's status text and its matching icon. Later alerts
        // are written into the description by the loop below.
        statusText.setText(((NamedPair) this.boardData.getAlerts().get(INITIAL_INDEX)).first);
        statusIcon.setImageDrawable(loadStatusDrawable(((NamedPair) this.boardData.getAlerts().get(INITIAL_INDEX)).first));

        // For the alert at index 0, only its label and detail are appended. Each later alert first
        // adds a line with its status text, two spaces and a span that repeats the status with an
        // icon after it.
        int alertIndex = INITIAL_INDEX;
        while (alertIndex < this.boardData.getAlerts().size()) {
            NamedPair alert = (NamedPair) this.boardData.getAlerts().get(alertIndex);
            View showMoreView = this.issueShowMore;
            TextView descView = this.issueDescription;

            if (alertIndex != INITIAL_INDEX) {
                descView.append("\n");
                descView.append(alert.first);
                descView.append("  ");
                SpannableString statusIconText;
                try {
                    // The trailing space is the only character the ImageSpan covers. For "Minor
                    // Delays" (12 characters), start is 12 and end is 13, so the icon replaces
                    // just that space and the status text stays readable.
                    statusIconText = new SpannableString(alert.first + " ");
                    Drawable replacement = loadStatusDrawable(alert.first);
                    // ImageSpan sizes itself from the drawable's bounds, and a drawable's bounds
                    // start at zero, so without this call the icon would take up no space. It is
                    // drawn at 56 x 56 px.
                    replacement.setBounds(INITIAL_INDEX, INITIAL_INDEX, 56, 56);
                    int start = alert.first.length();
                    int end = alert.first.length() + 1;

                    // Alignment 2 is ImageSpan.ALIGN_CENTER, which exists only from API 29; older
                    // versions use 0, ALIGN_BOTTOM. Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
                    if (Build.VERSION.SDK_INT >= 29)
                        statusIconText.setSpan(new ImageSpan(replacement, 2), start, end, 17);
                    else
                        statusIconText.setSpan(new ImageSpan(replacement, INITIAL_INDEX), start, end, 17);
                } catch (Exception e) {
                    // A missing drawable fails on setBounds. The alert keeps its text and gets
                    // no icon.
                    e.printStackTrace();
                    statusIconText = new SpannableString("");
                }
                descView.append(statusIconText);
                descView.append("\n");
            }

            // The label and the formatted detail are appended only when both are non-null, with a
            // blank line between them.
            if (alert.label != null && alert.second != null) {
                descView.append(alert.label);
                descView.append("\n");
                descView.append("\n");
                descView.append(uk.co.teldera.isubway.utils.AppUtils.formatStatus(getContext(), alert.second));
            }

            // Any alert whose status is not exactly "Good Service" makes the description and its
            // show-more link visible. If every alert is good, both keep the visibility set in the
            // layout.
            if (!alert.first.equals("Good Service")) {
                descView.setVisibility(INITIAL_INDEX);
                showMoreView.setVisibility(INITIAL_INDEX);
            }
            alertIndex++;
        }
    }

    /**
     * The comparison is exact and case-sensitive: "Good Service" gets the green icon, while "good
     * service" or any other text gets the orange one.
     */
    public final Drawable loadStatusDrawable(String status) {
        if (!status.equals("Good Service"))
            return androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.icon_status_alert_orange);
        else return
                androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.icon_status_alert_good);
    }

    /**
     * Locked and unlocked apply opposite states. INVISIBLE keeps its space, GONE does not.
     */
    public final void updateLockState() {
        // The subscription state is read here for the locked branch and read again for the
        // unlocked branch, so the branch that runs depends on the state at the moment of each
        // check.
        boolean unlocked = uk.co.teldera.isubway.utils.AppUtils.isSubscribed();
        TextView upgrade = this.upgradeText;
        TextView noFirstLast = this.noFirstLastText;
        ImageView lockIcon = this.firstLastLockIcon;
        LinearLayout firstLastContainer = this.firstLastContainer;
        if (!unlocked) {
            lockIcon.setVisibility(INITIAL_INDEX);
            noFirstLast.setVisibility(View.GONE);
            upgrade.setVisibility(INITIAL_INDEX);

            // Blur the first/last content where supported, otherwise hide it
            if (Build.VERSION.SDK_INT >= 31) {
                firstLastContainer.setRenderEffect(com.google.android.material.bottomsheet.a_2.l(Shader.TileMode.MIRROR));
            } else {
                firstLastContainer.setVisibility(View.INVISIBLE);
            }

            // Locked content gets its own click listener, and the unlocked branch removes it again
            // by setting null.
            firstLastContainer.setOnClickListener(new DebugMenuClickListener2(16));
        }

        if (uk.co.teldera.isubway.utils.AppUtils.isSubscribed()) {
            // Removing the listener stops taps on unlocked content from reaching the handler that
            // was set while locked.
            firstLastContainer.setOnClickListener(null);
            lockIcon.setVisibility(View.GONE);
            noFirstLast.setVisibility(View.GONE);
            upgrade.setVisibility(View.GONE);

            // Undoes the API 31 blur and restores visibility.
            if (Build.VERSION.SDK_INT >= 31)
                com.google.android.material.bottomsheet.a_2.i(firstLastContainer);
            // Setting 0 (VISIBLE) reverses the INVISIBLE that the locked branch sets before API
            // 31.
            firstLastContainer.setVisibility(INITIAL_INDEX);
        }
    }

    /**
     * Rebuilds the first/last section from new data, replacing boardData first. Non-subscribers
     * get one icon row per stop id, and subscribers get rows grouped by line id.
     */
    public void setupFirstLast(RouteDetails journeyData) {
        this.boardData = journeyData;
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height. One instance is shared by every
        // row inflated below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");

        if (!uk.co.teldera.isubway.utils.AppUtils.isSubscribed()) {
            // Removing the old rows first keeps repeated calls from stacking duplicate rows.
            if (firstLastContainer.getChildCount() != 0)
                firstLastContainer.removeAllViews();

            int stationIndex = INITIAL_INDEX;
            while (stationIndex < this.boardData.getStops().size()) {
                // Rows are inflated with a null parent, so their layout params are set by hand on
                // the next line.
                View stationView = inflater.inflate(R.layout.departures_firstlast_line_item_layout, null);
                stationView.setLayoutParams(layoutParams);

                ImageView lineIcon = (ImageView) stationView.findViewById(R.id.firstlast_line_icon);
                ImageView arrowIcon = (ImageView) stationView.findViewById(R.id.firstlast_line_arrow);

                int code = StationInfoFragment2.activeMap;
                // Each stop entry is a server id string that is resolved to a Line, whose icon
                // fills the row.
                lineIcon.setImageDrawable(uk.co.teldera.isubway.utils.AppUtils.getLineIcon(getContext(), DataManagerHolder.get().findLineByServerId((String) this.boardData.getStops().get(stationIndex))));

                // Rows in the locked preview show a disabled arrow.
                arrowIcon.setEnabled(false);
                firstLastContainer.addView(stationView);
                stationIndex++;
            }

            // Called after the rows exist, so the locked look also covers the rows just added.
            updateLockState();
        } else {
            int journeyCount = this.boardData.getJourneys().size();
            TextView noFirstLast = this.noFirstLastText;

            // With no journeys, the lock icon and the upgrade prompt are hidden and only the
            // no-first/last message is shown. The next check also removes the container from the
            // layout.
            if (journeyCount == 0 && uk.co.teldera.isubway.utils.AppUtils.isSubscribed()) {
                this.firstLastLockIcon.setVisibility(View.GONE);
                upgradeText.setVisibility(View.GONE);
                noFirstLast.setVisibility(INITIAL_INDEX);
            }

            if (this.boardData.getJourneys().size() == 0) {
                noFirstLast.setVisibility(INITIAL_INDEX);
                firstLastContainer.setVisibility(View.GONE);
            }

            if (this.boardData.getJourneys().size() != 0) {
                // Runs before the rows are rebuilt and clears the lock visuals while the user is
                // subscribed. The rows added below are not touched by it.
                updateLockState();

                if (firstLastContainer.getChildCount() != 0)
                    firstLastContainer.removeAllViews();

                // Collects the line id of every journey, duplicates included; the HashSet step
                // below then keeps one of each. For ids [A, B, A], two groups result, A and B.
                // HashSet order is unspecified, so the groups need not follow journey order.
                ArrayList lineIds = new ArrayList();
                int lineIndex = INITIAL_INDEX;
                while (lineIndex < this.boardData.getJourneys().size()) {
                    String lineId = ((RouteGroup) this.boardData.getJourneys().get(lineIndex)).id;
                    lineIds.add(lineId);
                    lineIndex++;
                }

                // Keep each line id only once
                HashSet uniqueLineIds = new HashSet(lineIds);
                lineIds.clear();
                lineIds.addAll(uniqueLineIds);

                int uniqueLineIndex = INITIAL_INDEX;
                // For each unique line id, one group view is added. The inner loop then scans
                // every journey and adds those with a matching id to that group: 3 lines and 5
                // journeys mean 15 id comparisons.
                while (uniqueLineIndex < lineIds.size()) {
                    View lineView = inflater.inflate(R.layout.departures_firstlast_line_item_layout, null);
                    lineView.setLayoutParams(layoutParams);

                    TextView headerTitle = (TextView) lineView.findViewById(R.id.departure_firstlast_line_title);
                    ImageView lineIcon = (ImageView) lineView.findViewById(R.id.firstlast_line_icon);
                    ImageView lineArrow = (ImageView) lineView.findViewById(R.id.firstlast_line_arrow);
                    LinearLayout lineHeaderLayout = (LinearLayout) lineView.findViewById(R.id.firstlast_line_content_container);
                    ViewGroup firstLastItemContainer = (LinearLayout) lineView.findViewById(R.id.firstlast_line_items_container);
                    View lineInfoLayout = (RelativeLayout) lineView.findViewById(R.id.firstlast_layout);

                    int reqCode = StationInfoFragment2.activeMap;
                    // The title and icon both come from the Line found for the group's server id.
                    headerTitle.setText(DataManagerHolder.get().findLineByServerId((String) lineIds.get(uniqueLineIndex)).name);
                    lineIcon.setImageDrawable(uk.co.teldera.isubway.utils.AppUtils.getLineIcon(getContext(), DataManagerHolder.get().findLineByServerId((String) lineIds.get(uniqueLineIndex))));

                    firstLastContainer.addView(lineView);

                    int journeyIndex = INITIAL_INDEX;
                    while (journeyIndex < this.boardData.getJourneys().size()) {
                        if (((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).id.equals(lineIds.get(uniqueLineIndex))) {
                            View firstLastItem = inflater.inflate(R.layout.departures_firstlast_item_layout, null);
                            firstLastItem.setLayoutParams(layoutParams);

                            TextView firstLastTitle = (TextView) firstLastItem.findViewById(R.id.departure_firstlast_header_title);
                            ImageView firstLastArrow = (ImageView) firstLastItem.findViewById(R.id.firstlast_arrow);
                            LinearLayout firstLastLayout = (LinearLayout) firstLastItem.findViewById(R.id.firstlast_content_container);
                            ViewGroup firstLastSubItemsContainer = (LinearLayout) firstLastItem.findViewById(R.id.firstlast_items);
                            TextView firstLastNote = (TextView) firstLastItem.findViewById(R.id.firstlast_note_label);
                            View firstLastInfoLayout = (RelativeLayout) firstLastItem.findViewById(R.id.first_last_times_layout);

                            String journeyName = ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).name;
                            // Upper-cases only the first character, so "northbound" becomes
                            // "Northbound". The name needs at least one character for substring(0,
                            // 1).
                            firstLastTitle.setText(journeyName.substring(INITIAL_INDEX, 1).toUpperCase() + journeyName.substring(1));

                            boolean unlocked = uk.co.teldera.isubway.utils.AppUtils.isSubscribed();
                            // The group arrow is enabled only if the subscription check passes at
                            // this moment.
                            lineArrow.setEnabled(unlocked);

                            // Each tap target gets an ExpandListener holding its own content
                            // container and arrow. 0 marks the line header and 1 marks the journey
                            // header.
                            lineInfoLayout.setOnClickListener(new ExpandListener(this, lineHeaderLayout, lineArrow, 0));
                            firstLastInfoLayout.setOnClickListener(new ExpandListener(this, firstLastLayout, firstLastArrow, 1));

                            // The journey's colour field is shown as the note text, and the note
                            // is hidden when that text is empty.
                            firstLastNote.setText(((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).colour);
                            if (firstLastNote.getText().length() > 0)
                                firstLastNote.setVisibility(INITIAL_INDEX);
                            else
                                firstLastNote.setVisibility(View.GONE);

                            firstLastItemContainer.addView(firstLastItem);

                            int stopIndex = INITIAL_INDEX;
                            while (stopIndex < ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().size()) {
                                View stopItem = inflater.inflate(R.layout.departures_firstlast_row_item, null);

                                TextView stopName = (TextView) stopItem.findViewById(R.id.firstlast_destination_label);
                                TextView stopFirstTime = (TextView) stopItem.findViewById(R.id.firstlast_first_label);
                                TextView stopLastTime = (TextView) stopItem.findViewById(R.id.firstlast_last_label);

                                // A stop that is both selected and expanded shows a single "all
                                // day service to" line built from its url and hides both times.
                                // Otherwise it shows the url with first and last times.
                                if (((ListingState) ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().get(stopIndex)).selected && ((ListingState) ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().get(stopIndex)).expanded) {
                                    stopName.setText(getContext().getString(R.string.all_day_service_to, ((ListingState) ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().get(stopIndex)).url));
                                    stopFirstTime.setVisibility(View.GONE);
                                    stopLastTime.setVisibility(View.GONE);
                                } else {
                                    stopName.setText(((ListingState) ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().get(stopIndex)).url);
                                    // In 24-hour mode the title and subtitle strings are shown as
                                    // they are. Otherwise both are passed through to12HourFormat.
                                    boolean use24Hour = DateFormat.is24HourFormat(getContext());

                                    if (use24Hour) {
                                        stopFirstTime.setText(((ListingState) ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().get(stopIndex)).title);
                                        stopLastTime.setText(((ListingState) ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().get(stopIndex)).subtitle);
                                    } else {
                                        stopFirstTime.setText(uk.co.teldera.isubway.utils.AppUtils.to12HourFormat(((ListingState) ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().get(stopIndex)).title));
                                        stopLastTime.setText(uk.co.teldera.isubway.utils.AppUtils.to12HourFormat(((ListingState) ((RouteGroup) this.boardData.getJourneys().get(journeyIndex)).getStops().get(stopIndex)).subtitle));
                                    }
                                }

                                // Stop rows get the shared layout params through addView rather
                                // than through setLayoutParams.
                                firstLastSubItemsContainer.addView(stopItem, layoutParams);
                                stopIndex++;
                            }
                        }
                        journeyIndex++;
                    }
                    uniqueLineIndex++;
                }
            } else {
                noFirstLast.setVisibility(INITIAL_INDEX);
            }
        }
    }
}
