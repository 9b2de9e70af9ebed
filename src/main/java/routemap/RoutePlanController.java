/*
 * Extends the overlay controller to step through a planned route: legs holds one overlay per stop,
 * legIndex selects the current one, and its extent field picks the accent color. The static
 * buildLegText turns a leg position of a route plan into styled text, made of a time prefix, a
 * start, change or end line with the station name in bold, a direction sentence, and optionally an
 * exit hint. attachTo must run before getCurrentOverlay or getAccentColor, because it creates the
 * legs list.
 */
package routemap;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;

import androidx.fragment.app.FragmentActivity;

import com.teldera.tube.Market.R;

import java.util.ArrayList;

import app.route.RouteLegDescriber;
import app.route.RoutePlanResult;

import exits.Exit;
import exits.ExitList;

import app.route.RouteTimes;

import app.map.Point;

import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.routeplanner.RouteResultLeg.JourneyPlannerResultLegMode;
import uk.co.teldera.isubway.ui.map.MapOverlayView;
import uk.co.teldera.isubway.utils.AppUtils;

public final class RoutePlanController extends MapOverlayController {
    // Position of the exit number inside the exit text, or -1 when none was found yet.
    public static int highlightIndex = -1;
    public ArrayList legs;
    public ArrayList legStops;
    public int legIndex = 0;

    /**
     * Position i ranges over 0..segments.size(); i equal to the size produces the arrival line for
     * the last segment, so the plan needs at least one segment.
     */
    public static SpannableString buildLegText(FragmentActivity activity, int i, RoutePlanResult routePlanResult) {
        SpannableString directionText = SpannableString.valueOf("");
        SpannableString stationText = SpannableString.valueOf("");
        SpannableString exitText = SpannableString.valueOf("");
        int legCount = routePlanResult.segments.size();
        String timeText;
        int textRes;
        if (i == legCount) {
            RouteLegDescriber lastLeg = (RouteLegDescriber) routePlanResult.segments.get(i - 1);
            directionText = SpannableString.valueOf("");
            stationText = SpannableString.valueOf(lastLeg.destination.getDisplayName());
            // Times follow the device's 24-hour setting; otherwise the formatted time goes through
            // AppUtils.to12HourFormat.
            if (DateFormat.is24HourFormat(activity)) {
                timeText = RouteTimes.formatTime(lastLeg.arrivalTime);
            } else {
                timeText = AppUtils.to12HourFormat(RouteTimes.formatTime(lastLeg.arrivalTime));
            }
            JourneyPlannerResultLegMode mode = lastLeg.mode;
            // Transit modes get the plain end text; walking, car and bicycle get the walking
            // variant.
            if (mode != JourneyPlannerResultLegMode.Walking && mode != JourneyPlannerResultLegMode.Car
                    && mode != JourneyPlannerResultLegMode.Bicycle) {
                textRes = R.string.map_route_end_at;
            } else {
                textRes = R.string.map_route_end_at_walk;
            }
        } else {
            if (i == 0) {
                textRes = R.string.map_route_start_at;
            } else {
                textRes = R.string.map_route_change_at;
            }
            RouteLegDescriber leg = (RouteLegDescriber) routePlanResult.segments.get(i);
            if (DateFormat.is24HourFormat(activity)) {
                timeText = RouteTimes.formatTime(leg.departureTime);
            } else {
                timeText = AppUtils.to12HourFormat(RouteTimes.formatTime(leg.departureTime));
            }
            if (leg != null) {
                String lineName;
                JourneyPlannerResultLegMode mode = leg.mode;
                if (mode == JourneyPlannerResultLegMode.Walking) {
                    lineName = "Walking";
                } else if (mode == JourneyPlannerResultLegMode.Rail) {
                    lineName = "Train";
                } else {
                    Line line = leg.line;
                    if (line != null) {
                        lineName = line.name;
                    } else {
                        lineName = "";
                    }
                }
                if (i < routePlanResult.segments.size()) {
                    if (leg.mode == JourneyPlannerResultLegMode.Walking) {
                        directionText = SpannableString.valueOf(activity.getString(R.string.map_route_walk_towards, leg.destination.getDisplayName()));
                    } else if (leg.mode == JourneyPlannerResultLegMode.Bicycle) {
                        directionText = SpannableString.valueOf(activity.getString(R.string.map_route_cycle_towards, leg.destination.getDisplayName()));
                    } else if (leg.mode == JourneyPlannerResultLegMode.Car) {
                        directionText = SpannableString.valueOf(activity.getString(R.string.map_route_drive_towards, leg.destination.getDisplayName()));
                    } else if (leg.towards != null && !leg.towards.equals("")) {
                        directionText = SpannableString.valueOf(activity.getString(R.string.map_route_take, lineName) + " " + activity.getString(R.string.map_route_take_towards, leg.towards));
                        // Bolds the line name plus the following space, assuming the formatted
                        // take text ends with the line name: "Take Central towards X" has length
                        // 22 and a towards part of 9, so the span runs from 22-9-7-1=5 to 13,
                        // covering "Central ".
                        directionText.setSpan(new StyleSpan(1), (directionText.length() - lineName.length()) - 1 - activity.getString(R.string.map_route_take_towards, leg.towards).length(), directionText.length() - activity.getString(R.string.map_route_take_towards, leg.towards).length(), 0);
                    } else if (leg.destination != null) {
                        directionText = SpannableString.valueOf(activity.getString(R.string.map_route_take, lineName) + " " + activity.getString(R.string.map_route_take_towards, leg.destination.getDisplayName()));
                        directionText.setSpan(new StyleSpan(1), (directionText.length() - lineName.length()) - 1 - activity.getString(R.string.map_route_take_towards, leg.destination.getDisplayName()).length(), directionText.length() - activity.getString(R.string.map_route_take_towards, leg.destination.getDisplayName()).length(), 0);
                    }
                    ExitList exitList = leg.style;
                    if (exitList != null && exitList.exits.size() != 0) {
                        // The last segment gets the exit text, earlier ones the interchange text;
                        // only the first exit's number is shown.
                        if (i == routePlanResult.segments.size() - 1) {
                            exitText = SpannableString.valueOf("\n\n" + activity.getString(R.string.tubemap_exits_exit_single, String.valueOf(((Exit) leg.style.exits.get(0)).number)));
                        } else {
                            exitText = SpannableString.valueOf("\n\n" + activity.getString(R.string.tubemap_exits_interchange_single, String.valueOf(((Exit) leg.style.exits.get(0)).number)));
                        }
                        // exitText begins with two newlines, so a found index is at least 2 and
                        // index - 1 below stays in range.
                        highlightIndex = exitText.toString().indexOf(String.valueOf(((Exit) leg.style.exits.get(0)).number));
                    }
                }
                try {
                    stationText = SpannableString.valueOf(leg.origin.getDisplayName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        SpannableString timePrefix = SpannableString.valueOf(timeText + " - ");
        if (timeText.equals("")) {
            timePrefix = SpannableString.valueOf("");
        }
        SpannableString stationLine = SpannableString.valueOf(activity.getString(textRes, stationText));
        SpannableString legText = new SpannableString(((Object) timePrefix) + " " + ((Object) stationLine) + " ");
        // Bolds the station name, assuming the resource puts it last: with prefix "10:15 - " (8),
        // station line "Start at Bank" (13) and station "Bank" (4), the span runs from 8+13-4+1=18
        // to 22, which is exactly "Bank".
        legText.setSpan(new StyleSpan(1), (timePrefix.length() + stationLine.length()) - stationText.length() + 1, legText.length() - 1, 0);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(legText);
        if (highlightIndex != -1 && exitText.length() > 0) {
            int index = highlightIndex;
            // Bolds two characters: the one before the exit number and the number's first
            // character.
            exitText.setSpan(new StyleSpan(1), index - 1, index + 1, 0);
        }
        spannableStringBuilder.append((CharSequence) directionText);
        spannableStringBuilder.append((CharSequence) exitText);
        return SpannableString.valueOf(spannableStringBuilder);
    }

    @Override
    public final void clearCurrent() {
        super.clearCurrent();
        ArrayList legList = this.legs;
        if (legList != null) {
            // Lists are emptied rather than replaced, so other holders of the same list see the
            // change.
            legList.clear();
        }
        ArrayList stopList = this.legStops;
        if (stopList != null) {
            stopList.clear();
        }
        this.legIndex = 0;
    }

    @Override
    public final Point getCurrentOverlay() {
        // Returns null when legIndex is past the end; legs must already exist.
        if (this.legs.size() > this.legIndex) {
            return (Point) this.legs.get(this.legIndex);
        }
        return null;
    }

    @Override
    public final int getAccentColor() {
        // Extent -1 gives -1, 2 the middle color, 3 the end color, and any other value the start
        // color.
        int extent = ((MapRouteOverlay) this.legs.get(this.legIndex)).extent;
        if (extent != -1) {
            if (extent != 2) {
                if (extent != 3) {
                    return R.color.selected_station_start;
                }
                return R.color.selected_station_end;
            }
            return R.color.selected_station_middle;
        }
        return -1;
    }

    public final void attachTo(MapOverlayView mapOverlayView) {
        this.mapView = mapOverlayView;
        // Calls the base clearCurrent, which only drops the current point; legStops is not created
        // here.
        super.clearCurrent();
        this.legs = new ArrayList();
    }
}
