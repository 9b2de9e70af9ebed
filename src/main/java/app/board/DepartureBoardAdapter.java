/*
 * Renders each route in boardState.routes as a card: the line's icon and colour, a service status
 * chosen by requestState, per-platform departure boards grouped by destination, and a first/last
 * section that is either real rows or locked placeholders depending on premium. onBindViewHolder
 * does all the binding and calls addFirstLastRows to inflate the first/last items into the
 * holder's container. boardState, requestState, expandedPosition and premium are public and set
 * from outside, and a rebind shows their new values. One refreshTimer is shared by every card, and
 * each refresh button's current task is kept in the button's tag. boardState must be set before
 * any row is bound; getItemCount reports 0 while it is null.
 */
package app.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.subscription.library.ScrollTimerTask;
import com.teldera.tube.Market.R;

import app.transit.ListingState;
import app.transit.RouteGroup;
import app.transit2.RouteDetails;

import store.BoardStore;
import uk.co.teldera.isubway.viewmodel.BoardCallback;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

import uk.co.teldera.isubway.comms.HttpRequest;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.departureboards.Departure;
import uk.co.teldera.isubway.model.departureboards.Platform;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Binds one card per entry in the ArrayList held in boardState.routes. expandedPosition picks the single
 * open card, with -1 meaning none is open. premium decides whether real first/last rows or locked
 * placeholders are shown.
 */
public final class DepartureBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LineClickListener lineClickListener;
    public final PlatformClickListener platformClickListener;
    public final Context context;
    /**
     * Replaced with a new BoardCallback for every platform bound, so after a bind it holds the
     * callback made for the last platform of the last card bound.
     */
    public BoardCallback callback;
    public BoardStore boardState;
    /**
     * Its ordinal, not its name, picks the status text in onBindViewHolder.
     */
    public HttpRequest.RequestState requestState;
    /**
     * Compared with the row index in onBindViewHolder; any value that matches no row leaves every
     * card collapsed.
     */
    public int expandedPosition;
    public final Timer refreshTimer;
    /**
     * Read on every bind, so changing it only shows after the affected rows are rebound.
     */
    public boolean premium;

    /**
     * Starts with a successful request state, no card expanded and the non-premium layout.
     */
    public DepartureBoardAdapter(LineClickListener lineClickListener, PlatformClickListener platformClickListener, Context context) {
        this.requestState = HttpRequest.RequestState.REQUEST_SUCCESS;
        this.expandedPosition = -1;
        // This one Timer lives as long as the adapter. Each bind of a card with departure times
        // replaces its button's repeating task on it.
        this.refreshTimer = new Timer();
        this.premium = false;
        this.lineClickListener = lineClickListener;
        this.platformClickListener = platformClickListener;
        this.context = context;
    }

    /**
     * Builds the first/last items for route k, one per journey that has stops or a non-null
     * colour; journeys with neither are skipped. It only appends to the holder's
     * firstLastDetailContainer and never clears it, so onBindViewHolder calls it either on an
     * empty container or right after removeAllViews, which keeps rows from being duplicated.
     */
    public final void addFirstLastRows(int k, DepartureRowHolder lineViewHolder) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        for (int i = 0; i < ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().size(); i++) {
            // A journey with no stops still gets an item if its colour is set, because that field
            // is shown as its note text.
            if (((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).getStops().size() != 0 || ((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).colour != null) {
                View firstLastItem = inflater.inflate(R.layout.departures_firstlast_item_layout, null);
                firstLastItem.setLayoutParams(linearLayoutParams);
                TextView HeaderTitle = (TextView) firstLastItem.findViewById(R.id.departure_firstlast_header_title);
                ImageView arrow = (ImageView) firstLastItem.findViewById(R.id.firstlast_arrow);
                LinearLayout rowLayout = (LinearLayout) firstLastItem.findViewById(R.id.first_last_row);
                LinearLayout contentContainer = (LinearLayout) firstLastItem.findViewById(R.id.firstlast_content_container);
                LinearLayout itemsContainer = (LinearLayout) firstLastItem.findViewById(R.id.firstlast_items);
                TextView noteLabel = (TextView) firstLastItem.findViewById(R.id.firstlast_note_label);
                TextView toHeader = (TextView) firstLastItem.findViewById(R.id.to_header_label);
                TextView firstHeader = (TextView) firstLastItem.findViewById(R.id.first_header_label);
                TextView lastHeader = (TextView) firstLastItem.findViewById(R.id.last_header_label);
                String name = ((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).name;
                // Upper-cases only the first character, so "weekdays" becomes "Weekdays"; an empty
                // name makes substring(0, 1) throw StringIndexOutOfBoundsException.
                HeaderTitle.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
                // Premium items start collapsed with the arrow enabled to open them.
                // Other items show their content and cannot be toggled.
                if (this.premium) {
                    contentContainer.setVisibility(View.GONE);
                    arrow.setEnabled(true);
                } else {
                    contentContainer.setVisibility(View.VISIBLE);
                    arrow.setEnabled(false);
                }
                // The row click is given the content container and arrow of this item only, so
                // each item toggles on its own.
                rowLayout.setOnClickListener(new ClickDispatcher(this, 1, contentContainer, arrow));
                // The journey's colour field is used as the note text here.
                noteLabel.setText(((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).colour);
                // A note with no text hides the label, so the item takes no space for it.
                if (noteLabel.getText().length() > 0) {
                    noteLabel.setVisibility(View.VISIBLE);
                } else {
                    noteLabel.setVisibility(View.GONE);
                }
                // The item is added before its rows are filled in; rows go into its own
                // itemsContainer, not into the holder's container.
                lineViewHolder.firstLastDetailContainer.addView(firstLastItem);
                // Each stop becomes one row, with url, title and subtitle placed in the
                // destination, first and last columns.
                if (((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).getStops().size() != 0) {
                    for (int i2 = 0; i2 < ((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).getStops().size(); i2++) {
                        View rowItem = inflater.inflate(R.layout.departures_firstlast_row_item, null);
                        TextView destinationLabel = (TextView) rowItem.findViewById(R.id.firstlast_destination_label);
                        TextView firstLabel = (TextView) rowItem.findViewById(R.id.firstlast_first_label);
                        TextView lastLabel = (TextView) rowItem.findViewById(R.id.firstlast_last_label);
                        destinationLabel.setText(((ListingState) ((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).getStops().get(i2)).url);
                        firstLabel.setText(((ListingState) ((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).getStops().get(i2)).title);
                        lastLabel.setText(((ListingState) ((RouteGroup) ((RouteDetails) ((ArrayList) this.boardState.routes).get(k)).getJourneys().get(i)).getStops().get(i2)).subtitle);
                        itemsContainer.addView(rowItem, linearLayoutParams);
                    }
                } else {
                    // Here the journey has only a note, so the column headers, title and arrow are
                    // hidden and the content is forced visible, which shows the note even when
                    // premium would otherwise start the item collapsed.
                    toHeader.setVisibility(View.GONE);
                    firstHeader.setVisibility(View.GONE);
                    lastHeader.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                    noteLabel.setVisibility(View.VISIBLE);
                    HeaderTitle.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        BoardStore boardStore = this.boardState;
        // Returns 0 when either the store or its route list is null, so RecyclerView binds nothing
        // until data arrives.
        return (boardStore == null || ((ArrayList) boardStore.routes) == null) ? 0 : ((ArrayList) boardStore.routes).size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int row) {
        // The cast holds because onCreateViewHolder always creates a DepartureRowHolder.
        DepartureRowHolder lineViewHolder = (DepartureRowHolder) viewHolder;
        // An empty or null list leaves the recycled holder exactly as it was last bound.
        if (((ArrayList) this.boardState.routes) != null && ((ArrayList) this.boardState.routes).size() != 0) {
            Line line = ((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).line;
            StringBuilder sb = new StringBuilder();
            Context context = this.context;
            String iconPath = android.support.v4.media.session.a_2.o(sb.append(context.getString(R.string.line_icons)).append("Line-Icon_"), line.iconCode, "@2x.png");
            // try-with-resources closes the asset stream; a missing asset or a failed read is
            // swallowed, and a null bitmap leaves the icon unchanged.
            try (InputStream assetStream = context.getAssets().open(iconPath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(assetStream);
                if (bitmap != null) {
                    lineViewHolder.lineIcon.setImageBitmap(bitmap);
                    lineViewHolder.lineIcon.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {
            }
            lineViewHolder.card.setStrokeColor(line.colour);
            ImageView lineIcon = lineViewHolder.lineIcon;
            // 8 is View.GONE: the line colour is painted behind the icon only when the icon is
            // still hidden at this point.
            if (lineIcon.getVisibility() == 8) {
                lineViewHolder.lineIconBackground.setBackgroundColor(line.colour);
            }
            lineIcon.setImageBitmap(AppUtils.getLineIconBitmap(context, line));
            TextView lineIconText = lineViewHolder.statusTitle;
            lineIconText.setText(line.name);
            String statusText = "";
            String statusDescription = null;

            // Ordinal 1 shows the updating text, 2 shows the route's code as status with its
            // colour field as description, 3 shows the unavailable text, and any other ordinal,
            // including 0, gives an empty status.
            int ordinal = this.requestState.ordinal();
            if (ordinal != 1) {
                if (ordinal != 2) {
                    statusText = ordinal != 3 ? "" : context.getString(R.string.unavailable);
                } else {
                    String status = ((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).code;
                    statusDescription = ((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).colour;
                    statusText = status;
                    if (status == null) {
                        lineViewHolder.statusIcon.setVisibility(View.INVISIBLE);
                    } else {
                        ImageView icon = lineViewHolder.statusIcon;
                        // 4 is INVISIBLE and 0 is VISIBLE; Locale.UK upper-casing makes "Good
                        // Service" and "good service" both match "GOOD SERVICE".
                        icon.setVisibility(status.toUpperCase(Locale.UK).equals("GOOD SERVICE") ? 4 : 0);
                    }
                }
            } else {
                statusText = context.getString(R.string.request_updating);
            }

            if (statusText != null) {
                TextView statusContent = lineViewHolder.statusContent;
                statusContent.setText(statusText);
                statusContent.setVisibility(View.VISIBLE);
                lineViewHolder.statusContentLayout.setVisibility(View.VISIBLE);
                ImageView statusIcon = lineViewHolder.statusIcon;
                // This match is exact and case-sensitive: only "Good Service" gets the good icon,
                // while any other text, the empty string included, gets the red warning icon.
                statusIcon.setImageDrawable(!statusText.equals("Good Service") ? ContextCompat.getDrawable(context, R.drawable.icon_status_warning_red): ContextCompat.getDrawable(context, R.drawable.icon_status_alert_good));
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                lineViewHolder.statusContentLayout.setVisibility(View.GONE);
            }

            TextView statusIssuesDescription = lineViewHolder.statusIssuesDescription;
            // statusDescription is only set in the ordinal 2 branch, so every other state hides
            // the description.
            if (statusDescription != null) {
                statusIssuesDescription.setVisibility(View.VISIBLE);
                statusIssuesDescription.setText(statusDescription);
            } else {
                statusIssuesDescription.setVisibility(View.GONE);
            }

            TextView textErrorMsg = lineViewHolder.errorText;
            Button refreshBtn = lineViewHolder.refreshButton;
            // A route with departure times gets a board; one without gets the error text instead.
            if (((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).getTimes().size() != 0) {
                ViewGroup boardLayout = lineViewHolder.boardLayout;
                // Holders are recycled, so the previous route's rows are removed before new ones
                // are added.
                boardLayout.removeAllViews();
                for (int i = 0; i < ((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).getTimes().size(); i++) {
                    // "A - B" gives destination "A" and platform "B"; a name without " - " gives
                    // the whole name and an empty platform.
                    String[] split = ((Platform) ((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).getTimes().get(i)).platformName.split(" - ");
                    String destinationText = split[0];
                    String platformText = split.length > 1 ? split[1] : "";
                    LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(-1, -2);
                    View headerRow = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.departures_header_row, null);
                    headerRow.setLayoutParams(headerRowParams);
                    TextView destLabel = (TextView) headerRow.findViewById(R.id.header_destination_label);
                    TextView platformLabel = (TextView) headerRow.findViewById(R.id.header_platform_label);
                    destLabel.setText(destinationText);
                    platformLabel.setText(platformText);
                    boardLayout.addView(headerRow);
                    Platform platform = (Platform) ((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).getTimes().get(i);
                    // Content rows are gathered here and added after the header, so each
                    // platform's rows follow its own header.
                    ArrayList departureTimes = new ArrayList();
                    ArrayList destinations = new ArrayList();
                    ArrayList times = new ArrayList();
                    ArrayList departures = platform.departures;
                    // group departure minutes by destination
                    for (Departure departure : (ArrayList<Departure>) departures) {
                        String destination = departure.name;
                        // destinations and times are parallel lists matched by index, keeping
                        // first-seen order. Departures (X, 3), (Y, 5), (X, 9) give destinations
                        // [X, Y] and times [[3, 9], [5]]. A time that is not an integer makes
                        // parseInt throw NumberFormatException.
                        if (destinations.contains(destination)) {
                            ((ArrayList) times.get(destinations.indexOf(destination))).add(Integer.parseInt(departure.time));
                        } else {
                            destinations.add(destination);
                            ArrayList newTimes = new ArrayList();
                            newTimes.add(Integer.parseInt(departure.time));
                            times.add(newTimes);
                        }
                    }
                    for (int j = 0; j < destinations.size(); j++) {
                        String destination = (String) destinations.get(j);
                        ArrayList eta = (ArrayList) times.get(j);
                        String dueText;
                        Object time;
                        // The first minute value is the one received first, since the lists are
                        // never sorted; zero or less shows the due text, otherwise "3" and the
                        // mins text are joined with a space.
                        if (((Number) eta.get(0)).intValue() <= 0) {
                            dueText = context.getString(R.string.due);
                        } else {
                            int firstEta = ((Number) eta.get(0)).intValue();
                            String formattedTime = String.format("%s %s", Arrays.copyOf(new Object[]{String.valueOf(firstEta), context.getString(R.string.mins)}, 2));
                            dueText = formattedTime;
                        }

                        String laterTimes;
                        // Later times are joined after the and_in text, with a comma after every
                        // one but the last: [0, 4, 7] gives the due text and " 4, 7" after and_in,
                        // while a single time gives an empty string.
                        if (eta.size() > 1) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(context.getString(R.string.and_in));
                            int size = eta.size();
                            for (int index = 1; index < size; index++) {
                                if (index < eta.size() - 1) {
                                    time = String.format(" %s,", Arrays.copyOf(new Object[]{eta.get(index)}, 1));
                                } else {
                                    time = String.format(" %s", Arrays.copyOf(new Object[]{eta.get(index)}, 1));
                                }
                                stringBuilder.append(time);
                            }
                            laterTimes = stringBuilder.toString();
                        } else {
                            laterTimes = "";
                        }
                        LinearLayout.LayoutParams contentRowParams = new LinearLayout.LayoutParams(-1, -2);
                        View contentRow = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.departures_content_row, null);
                        contentRow.setLayoutParams(contentRowParams);
                        TextView destinationDepartureLabel = (TextView) contentRow.findViewById(R.id.departure_destination_label);
                        TextView shortDepartureTime = (TextView) contentRow.findViewById(R.id.departure_short_time_label);
                        TextView longDepartureTime = (TextView) contentRow.findViewById(R.id.departure_long_time_label);
                        destinationDepartureLabel.setText(destination);
                        shortDepartureTime.setText(dueText);
                        longDepartureTime.setText(laterTimes);
                        // Only rows reading the due text get the highlight colour.
                        if (dueText.equalsIgnoreCase(context.getString(R.string.due))) {
                            shortDepartureTime.setTextColor(ContextCompat.getColor(context, R.color.selected_station_start));
                        }
                        departureTimes.add(contentRow);
                    }
                    for (int index = 0; index < departureTimes.size(); index++) {
                        boardLayout.addView((View) departureTimes.get(index));
                    }
                    BoardCallback callback = new BoardCallback();
                    this.callback = callback;
                    // The current time is posted to the new callback's lastUpdated value, and the
                    // button text is reset to the just-updated string.
                    MutableLiveData f02 = callback.getLastUpdated();
                    Objects.requireNonNull(f02);
                    f02.postValue(System.currentTimeMillis());
                    refreshBtn.setVisibility(View.VISIBLE);
                    refreshBtn.setText(context.getString(R.string.updated_just_now));
                    // The button's previous task is cancelled, so each button has one task; purge()
                    // drops the cancelled ones. The new task first runs after 10000 ms and then every
                    // 10000 ms.
                    if (refreshBtn.getTag() instanceof ScrollTimerTask) {
                        ((ScrollTimerTask) refreshBtn.getTag()).cancel();
                    }
                    // The task is given this adapter and the button it updates.
                    ScrollTimerTask refreshTask = new ScrollTimerTask(2, this, refreshBtn);
                    refreshBtn.setTag(refreshTask);
                    this.refreshTimer.purge();
                    this.refreshTimer.schedule(refreshTask, 10000L, 10000L);
                    refreshBtn.setEnabled(true);
                }
                textErrorMsg.setVisibility(View.GONE);
            } else {
                // Cancelling the button's task stops timed updates on a card that now shows no
                // departures.
                lineViewHolder.boardLayout.removeAllViews();
                if (refreshBtn.getTag() instanceof ScrollTimerTask) {
                    ((ScrollTimerTask) refreshBtn.getTag()).cancel();
                }
                textErrorMsg.setVisibility(View.VISIBLE);
                refreshBtn.setEnabled(true);
                // The error wording tells a missing connection apart from departures simply being
                // unavailable.
                if (AppUtils.isNetworkAvailable(context)) {
                    textErrorMsg.setText(context.getString(R.string.departures_unavailable));
                } else {
                    textErrorMsg.setText(context.getString(R.string.departures_connection));
                }
            }

            int expandedPosition = this.expandedPosition;
            ImageView arrowIcon = lineViewHolder.arrowIcon;
            View expandedContent = lineViewHolder.expandedContent;
            View loadingProgress = lineViewHolder.loadingProgress;
            // Only the card whose row equals expandedPosition shows its content, its refresh
            // button and an up arrow; every other card, and every card when the value is -1, is
            // collapsed with a down arrow. The loading indicator is hidden in all three cases.
            if (expandedPosition != -1) {
                if (expandedPosition == row) {
                    expandedContent.setVisibility(View.VISIBLE);
                    refreshBtn.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_up));
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    refreshBtn.setVisibility(View.GONE);
                    expandedContent.setVisibility(View.GONE);
                    arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
                }
            } else {
                loadingProgress.setVisibility(View.GONE);
                expandedContent.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
                arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
            }

            // The refresh button and the whole card each get a RowClickListener with the row,
            // holder and line; the differing argument order selects a different constructor.
            refreshBtn.setOnClickListener(new RowClickListener(this, row, lineViewHolder, line));
            lineViewHolder.itemView.setOnClickListener(new RowClickListener(this, lineViewHolder, row, line));
            String upgradeString = context.getString(R.string.upgrade_to_unlock, context.getString(R.string.premium));
            TextView upgradeText = lineViewHolder.upgradeText;
            upgradeText.setText(upgradeString);
            boolean premium = this.premium;
            ImageView lockIcon = lineViewHolder.lockIcon;
            LinearLayout firstlastDetailContainer = lineViewHolder.firstLastDetailContainer;
            // Premium hides the upgrade prompt and lock, shows the real container and removes any
            // click listener left on it by an earlier bind.
            if (premium) {
                upgradeText.setVisibility(View.GONE);
                lockIcon.setVisibility(View.GONE);
                firstlastDetailContainer.setVisibility(View.VISIBLE);
                firstlastDetailContainer.setOnClickListener(null);
                if (Build.VERSION.SDK_INT >= 31) {
                    com.google.android.material.bottomsheet.a_2.i(firstlastDetailContainer);
                }
            }

            // With journeys and an empty container, the rows are built directly. Otherwise a
            // premium card clears and rebuilds them, so a holder recycled from another route does
            // not keep that route's rows, and a premium route with no journeys shows the
            // no-first/last text instead of the container.
            int journeysSize = ((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).getJourneys().size();
            View firstlastLayout = lineViewHolder.firstLastLayout;
            View noFirstLastText = lineViewHolder.noFirstLastText;
            if (journeysSize != 0 && firstlastDetailContainer.getChildCount() == 0) {
                addFirstLastRows(row, lineViewHolder);
                firstlastLayout.setVisibility(View.VISIBLE);
                firstlastDetailContainer.setVisibility(View.VISIBLE);
                noFirstLastText.setVisibility(View.GONE);
            } else {
                if (this.premium) {
                    // rebuild the first/last rows for premium users
                    firstlastDetailContainer.removeAllViews();
                    firstlastDetailContainer.setVisibility(View.VISIBLE);
                    addFirstLastRows(row, lineViewHolder);
                    noFirstLastText.setVisibility(View.GONE);
                    this.premium = true;
                }
                if (((RouteDetails) ((ArrayList) this.boardState.routes).get(row)).getJourneys().size() == 0 && this.premium) {
                    firstlastDetailContainer.setVisibility(View.GONE);
                    upgradeText.setVisibility(View.GONE);
                    noFirstLastText.setVisibility(View.VISIBLE);
                }
            }

            // Non-premium cards always replace whatever the container held with two header-only
            // items, so real first/last data is never shown to them.
            if (!this.premium) {
                // not premium: show blurred placeholder rows
                lockIcon.setVisibility(View.VISIBLE);
                noFirstLastText.setVisibility(View.GONE);
                upgradeText.setVisibility(View.VISIBLE);
                if (firstlastDetailContainer.getChildCount() != 0) {
                    firstlastDetailContainer.removeAllViews();
                }

                LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(-1, -2);
                LayoutInflater placeholderInflater = (LayoutInflater) context.getSystemService("layout_inflater");

                String date1 = "Monday - Friday";
                String date2 = "Saturday - Sunday";
                for (String header : new String[]{date1, date2}) {
                    View placeholderItem = placeholderInflater.inflate(R.layout.departures_firstlast_item_layout, null);
                    placeholderItem.setLayoutParams(placeholderParams);
                    TextView HeaderTitle2 = (TextView) placeholderItem.findViewById(R.id.departure_firstlast_header_title);
                    HeaderTitle2.setText(header);
                    firstlastDetailContainer.addView(placeholderItem);
                }
                // On API 31 and above a RenderEffect is set on the container; older versions use
                // INVISIBLE, which hides the items but keeps their space in the layout.
                if (Build.VERSION.SDK_INT >= 31) {
                    firstlastDetailContainer.setRenderEffect(com.google.android.material.bottomsheet.a_2.b(Shader.TileMode.MIRROR));
                } else {
                    firstlastDetailContainer.setVisibility(View.INVISIBLE);
                }
                // Tapping the first/last area of a non-premium card goes to this listener, which
                // is given the adapter.
                firstlastLayout.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 10));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout's params are resolved against it.
        return new DepartureRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.departure_selector_line_row, parent, false));
    }
}
