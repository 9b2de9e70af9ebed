/*
 * Turns line-status JSON responses into three lists of LineInfo (current, weekend and planned) and
 * hands them out, optionally filtered to the lines monitored for notifications. One shared
 * instance acts as the RequestCallback for two HttpRequester fields. onDataReceived tells the
 * responses apart by comparing the requester with those fields, feeds the current-status payload
 * to parseNowStatuses and the other payload to parsePlannedAndWeekend, and then asks the listener
 * to refresh. Each successful parse clears and refills the lists in place, so unfiltered results
 * from getStatuses are the live lists. Planned date ranges are formatted through formatDate.
 */
package uk.co.teldera.isubway.model.linestatus;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.transit.LineInfo;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import network.http.HttpRequester;
import network.http.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import app.station.LineStatusFragment;

import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.viewmodel.LineStatusViewModel;

/**
 * Description: Line Status Repository handles and parses the requests for Line Status updates and
 * provides different filtering and formatting options.
 *
 * Notes: Singleton implementation with a single network listener pair
 */
public final class LineStatusRepository implements RequestCallback {

    /**
     * Indexed directly by day of month, so formatDate never reads entry 0. For days 1 to 31, days
     * 1, 21 and 31 give "st", 2 and 22 give "nd", 3 and 23 give "rd", and 11 to 13 give "th".
     */
    public static final String[] ORDINAL_SUFFIXES = { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
            "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th",
            "th", "th", "th", "th", "th", "st" };

    /**
     * Filled by parseNowStatuses from the "now" block of the status response.
     */
    public final ArrayList<LineInfo> nowStatuses = new ArrayList<>();
    /**
     * Filled by the second pass of parsePlannedAndWeekend; a line lands here only if none of its
     * weekend entries has a "good" status.
     */
    public final ArrayList<LineInfo> weekendStatuses = new ArrayList<>();
    /**
     * Filled by the first pass of parsePlannedAndWeekend, with one entry per line that carries a
     * planned "line_statuses" array.
     */
    public final ArrayList<LineInfo> plannedStatuses = new ArrayList<>();

    /**
     * Created by getInstance on its first call and returned by every later call.
     */
    public static LineStatusRepository instance = null;
    /**
     * onDataReceived compares the calling requester with this field and plannedStatusRequester by
     * identity to pick the parser.
     */
    public HttpRequester statusRequester;
    public HttpRequester plannedStatusRequester;
    /**
     * Cast to LineStatusFragment whenever a result or failure is reported, and skipped when null.
     */
    public LineNotificationObserver listener;

    /**
     * Parses a "yyyy-MM-dd" string and renders it as weekday, month name and day plus an ordinal
     * suffix, all in the default locale. For example, a date on day 22 ends in "22nd".
     */
    public static String formatDate(String strDate) {
        try {
            SimpleDateFormat chk = new SimpleDateFormat("yyyy-MM-dd", 
                    Locale.getDefault());
            Date datein = chk.parse(strDate);
            DateFormat df = new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault());
            // determine the nth suffix
            SimpleDateFormat day_format = new SimpleDateFormat("d", Locale.getDefault());
            // Formatting the day with the "d" pattern yields 1 to 31, which is used as the index
            // into ORDINAL_SUFFIXES.
            int day_int = Integer.parseInt(day_format.format(datein));
            String suffix = ORDINAL_SUFFIXES[day_int];
            return df.format(datein) + suffix;
        } catch (ParseException e) {
            e.printStackTrace();
            return strDate;
        }
    }

    public static LineStatusRepository getInstance() {
        if (instance == null) {
            instance = new LineStatusRepository();
        }
        return instance;
    }

    /**
     * Replaces the contents of statuses with one LineInfo per element of p_json. A null array
     * returns at once and leaves the old contents in place.
     */
    public static void parseNowStatuses(JSONArray p_json, ArrayList<LineInfo> statuses) {
        if (p_json == null) {
            return;
        }
        statuses.clear();
        for ( int j = 0; j < p_json.length(); j++ )
        {
            JSONObject lineStatus = p_json.optJSONObject( j );
            LineInfo info = new LineInfo();
            // The "name" override is read only when the element has no "id". An id is also looked
            // up in the data manager, and lineIndex keeps its default when no matching Line
            // exists.
            if (lineStatus.has("id")) {
                info.lineId = lineStatus.optString("id");
                Line line = DataManagerHolder.get().findLineByServerId(info.lineId);
                if (line != null) {
                    info.lineIndex = line.index;
                }
            }
            else if (lineStatus.has("name")) {
                info.nameOverride = lineStatus.optString("name");
            }
            if (lineStatus.has("code")) {
                JSONArray stationsArray = lineStatus.optJSONArray("code");
                info.stationNames = new String[stationsArray.length()];
                // Station codes are copied in order, one string per array slot.
                for (int n = 0; n < stationsArray.length(); n++) {
                    String stationCode = stationsArray.optString(n);
                    info.stationNames[n] = stationCode;
                }
            }
            // optString yields an empty string for a missing "status" or "detail", so every
            // element still produces an entry.
            info.displayName = lineStatus.optString("status");
            info.colour = lineStatus.optString("detail");
            statuses.add(info);
        }
    }

    /**
     * Returns the statuses for the given period, optionally only those of the
     * lines monitored for notifications.
     */
    public ArrayList<LineInfo> getStatuses(Context context, LineStatusViewModel.TimePeriod period, boolean monitoredOnly) {
        // Any period other than WEEKEND or FUTURE falls back to the current statuses.
        ArrayList<LineInfo> retRef = nowStatuses;
        switch (period) {
            case WEEKEND:
                retRef = weekendStatuses;
                break;
            case FUTURE:
                retRef = plannedStatuses;
                break;
            default:
                break;
        }

        // With monitoredOnly false or a null context, the chosen list itself is returned rather
        // than a copy, so later parses change what the caller holds.
        if (monitoredOnly && context != null) {
            ArrayList<LineInfo> monitoredLines = new ArrayList<>();
            String[] monitored = LineNotificationManager.getInstance().getMonitoredLines(context);
            ArrayList<String> notificationList = new ArrayList<>(Arrays.asList(monitored));
            // Having no monitored lines yields an empty filtered result, not the full list.
            if (notificationList.size() == 0) {
                return monitoredLines;
            }
            // Matching is case-insensitive against each status's URL slug and keeps the order of
            // the status list. A monitored id listed twice adds the same status twice.
            for (LineInfo statusInfo : retRef) {
                for (String lineId : notificationList) {
                    if (lineId.equalsIgnoreCase(statusInfo.getUrlSlug())) {
                        monitoredLines.add(statusInfo);
                    }
                }
            }
            return monitoredLines;
        }
        return retRef;
    }

    /**
     * Runs the parser that belongs to whichever requester delivered the content, then notifies the
     * listener. Any exception while parsing, including a missing key, is passed to
     * onRequestFailed.
     */
    @Override
    public void onDataReceived(HttpRequester requester, String pContent) {
        if (requester == plannedStatusRequester) {
            boolean success = true;
            try {
                JSONObject json = new JSONObject (pContent);
                // getJSONObject throws when "msptl_response" or "server_response" is absent, which
                // sends control to the catch below. A response without "lines" leaves both lists
                // unchanged.
                json = json.getJSONObject("msptl_response").getJSONObject("server_response");

                if ( json.has("lines") )
                {
                    parsePlannedAndWeekend(json.optJSONArray("lines"));
                }
            }
            catch (final Exception e) {
                success = false;
                e.printStackTrace ();
                onRequestFailed(null, e);
            }
            // The listener is cast to LineStatusFragment, so it must be one. On failure
            // lineStatusResult runs twice: once here and once inside onRequestFailed.
            if (success && listener != null) {
                ((LineStatusFragment) listener).lineStatusResult();
            } else if (listener != null) {
                ((LineStatusFragment) listener).lineStatusResult();
            }
        }
        if (requester == statusRequester) {

            requester.getContext();

            boolean success = true;
            try {
                JSONObject json = new JSONObject (pContent);
                // optJSONObject returns null when "response" is missing, and the has call on null
                // then throws into the catch, so such a body is reported as a failure.
                json = json.optJSONObject("response");

                if (json.has("now")) {
                    // A "now" block without a "lines" array passes null, which returns early and
                    // keeps the previous current statuses.
                    parseNowStatuses(json.optJSONObject("now").optJSONArray("lines"), nowStatuses);
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                onRequestFailed(null, e);
            }

            if (success && listener != null) {
                ((LineStatusFragment) listener).lineStatusResult();
            } else if (listener != null) {
                ((LineStatusFragment) listener).lineStatusResult();
            }
        }
    }

    /**
     * Parses and formats the planned and weekend statuses of the given lines.
     *
     * @param p_json input data
     */
    public void parsePlannedAndWeekend(JSONArray p_json) {
        // Makes two passes over the same array: the first builds plannedStatuses, the second
        // weekendStatuses. A null array returns before either list is cleared.
        if (p_json == null) {
            return;
        }
        plannedStatuses.clear();
        // Add all data from lines array
        for ( int j = 0; j < p_json.length(); j++ )
        {
            LineInfo info = new LineInfo();

            JSONObject lineStatus = p_json.optJSONObject( j );

            if (lineStatus.has("mxd_id")) {
                // String.valueOf keeps a numeric mxd_id as its decimal text, so it can be looked
                // up like a string id.
                info.lineId = String.valueOf(lineStatus.opt("mxd_id"));
                Line line = DataManagerHolder.get().findLineByServerId(info.lineId);
                if (line != null) {
                    info.lineIndex = line.index;
                }
            }
            if (lineStatus.has( "name" )) {
                info.nameOverride = lineStatus.optString( "name" );
            }
            if ( lineStatus.has("planned") && lineStatus.opt("planned") != null)
            {
                JSONObject plannedObj = lineStatus.optJSONObject("planned");
                // An empty "planned" object counts as no planned work for the line.
                if (plannedObj != null && plannedObj.length() > 0) {
                    // the "planned" property exists but as JSON object might be empty/
                    if ( plannedObj.has("line_statuses") ) {
                        JSONArray plannedArray = plannedObj.optJSONArray("line_statuses");
                        if (plannedArray != null) {
                            // One tag per planned entry. The line is still added when the array is
                            // empty, giving an empty tags array.
                            info.tags = new String[plannedArray.length()];
                            for (int i = 0; i < plannedArray.length(); i++) {
                                String plannedRange = "";
                                if (plannedArray.optJSONObject(i).has("date_periods") && plannedArray.optJSONObject(i) != null && plannedArray.optJSONObject(i).optJSONArray("date_periods") != null && plannedArray.optJSONObject(i).optJSONArray("date_periods").length() > 0) {
                                    // Only the first date period of each entry is shown.
                                    JSONObject datePeriod = plannedArray.optJSONObject(i).optJSONArray("date_periods").optJSONObject(0);
                                    String fromDate = "<b>" + formatDate(datePeriod.optString("from_date"));
                                    // A one-day period prints a single bold date; otherwise both
                                    // dates are joined, giving "<b>from - to</b><br>" followed by
                                    // the reason.
                                    if (!formatDate(datePeriod.optString("from_date")).equals(formatDate(datePeriod.optString("to_date")))) {
                                        fromDate += " - " + formatDate(datePeriod.optString("to_date"));
                                    }
                                    fromDate += "</b>" + "<br>";
                                    plannedRange = fromDate;
                                }
                                plannedRange += plannedArray.optJSONObject(i).optString("reason");
                                // Entries are separated by a blank line and the last gets no
                                // trailing separator; with two entries, only tags[0] ends in
                                // "<br><br>".
                                if (plannedArray.length() > 1 && i + 1 != plannedArray.length()) {
                                    plannedRange += "<br><br>";
                                }
                                info.tags[i] = plannedRange;
                            }
                            plannedStatuses.add(info);
                        }
                    }
                }
            }
        }

        // Cleared only here, after the planned pass, so an exception in the first pass leaves the
        // old weekend statuses intact.
        weekendStatuses.clear();
        lineLoop:
        for ( int j = 0; j < p_json.length(); j++ )
        {
            LineInfo info = new LineInfo();

            JSONObject lineStatus = p_json.optJSONObject( j );

            if (lineStatus.has("mxd_id")) {
                // Unlike the planned pass, the id is read with optString here.
                info.lineId = lineStatus.optString("mxd_id");
                Line line = DataManagerHolder.get().findLineByServerId(info.lineId);
                if (line != null) {
                    info.lineIndex = line.index;
                }
            }
            if (lineStatus.has( "name" )) {
                info.nameOverride = lineStatus.optString( "name" );
            }
            if ( lineStatus.has("weekend") && lineStatus.opt("weekend") != null) {
                JSONObject weekendObj = lineStatus.optJSONObject("weekend");
                if (weekendObj != null && weekendObj.length() > 0) {
                    // the "weekend" property exists but as JSON object might be empty/
                    if (weekendObj.has("line_statuses")) {
                        JSONArray weekendArray = weekendObj.optJSONArray("line_statuses");
                        if (weekendArray != null) {
                            info.platforms = new String[weekendArray.length()];
                            for ( int i = 0; i < weekendArray.length(); i++ )
                            {
                                String weekendRange = "";
                                // An entry without a "status" leaves its slot in platforms null.
                                if (weekendArray.optJSONObject(i).has("status")) {
                                    // One "good" status anywhere among the line's weekend entries
                                    // drops the whole line, even after earlier entries were
                                    // formatted, because the labelled continue skips the add
                                    // below.
                                    if (weekendArray.optJSONObject(i).optString("status").toLowerCase(Locale.UK).contains("good")) {
                                        // there are no changes for the weekend, skip this line
                                        continue lineLoop;
                                    }
                                    String fromDate = "<b>" + weekendArray.optJSONObject(i).optString("status") + "</b><br>";
                                    weekendRange = fromDate;
                                    if (weekendArray.optJSONObject(i).has("reason")) {
                                        weekendRange += weekendArray.optJSONObject(i).optString("reason");
                                    }
                                    if ( weekendArray.length() > 1 && i+1 != weekendArray.length() )
                                    {
                                        weekendRange += "<br><br>";
                                    }
                                    info.platforms[i] = weekendRange;
                                }
                            }
                            weekendStatuses.add(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Prints the exception and still asks the listener to refresh, so the fragment redraws from
     * the lists it already has. The requester argument is not read, and onDataReceived passes
     * null.
     */
    @Override
    public void onRequestFailed(HttpRequester requester, Exception exception) {
        exception.printStackTrace();
        if (listener != null) {
            ((LineStatusFragment) listener).lineStatusResult();
        }
    }
}
