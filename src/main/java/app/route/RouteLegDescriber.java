/*
 * Holds one leg of a planned route as public fields and turns it into display text. describe
 * builds a one-line label for the leg, either from its line name and direction or from a
 * mode-specific string resource followed by the leg summary. buildLegText picks a leg from a
 * RoutePlanResult's segments by step number and wraps describe's text in "take", "change at" or
 * "end at" phrases for a step-by-step view.
 */
package app.route;

import android.content.Context;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import exits.ExitList;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.routeplanner.RouteResultLeg;

public final class RouteLegDescriber {
    public android.support.v4.media.b_2 icon;
    public String extra;
    public ArrayList stops;
    public String towards;
    public Line line;
    public String busRoute;
    public Date arrivalTime;
    public Date departureTime;
    public RouteResultLeg.JourneyPlannerResultLegMode mode;
    public String note;
    public String summary;
    public int waitMinutes;
    public String name;
    public boolean useLineName;
    public boolean offline;
    public SearchableLocation origin;
    public SearchableLocation destination;
    public ExitList style;

    /**
     * With useLineName set, the text is only the line name and direction; otherwise it depends on
     * mode, and every mode except Wait also gets the summary appended.
     */
    public final String describe(Context context) {
        StringBuilder sb = new StringBuilder();
        if (this.useLineName) {
            // When useLineName is set but line is null, the result is an empty string.
            if (this.line != null) {
                // Korean and Hindi put the destination before the line name.
                if ((Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("hi")) && this.towards != null && !this.towards.equals("")) {
                    sb.append(this.towards);
                } else {
                    sb.append(this.line.name);
                }
                // For example, with line "Central" and towards "Epping", the text is "Central
                // Epping" in English and "Epping Central" in Korean or Hindi; an empty towards
                // gives just "Central".
                if (this.towards != null && !this.towards.equals("")) {
                    if (Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("hi")) {
                        sb.append(" ");
                        sb.append(this.line.name);
                    } else {
                        sb.append(" ");
                        sb.append(this.towards);
                    }
                }
            }
        } else {
            if (this.mode == RouteResultLeg.JourneyPlannerResultLegMode.Wait) {
                sb.append(context.getString(R.string.map_route_wait, this.waitMinutes + ""));
            } else {
                if (this.mode == RouteResultLeg.JourneyPlannerResultLegMode.Bicycle) {
                    sb.append(context.getString(R.string.route_result_bicycle));
                } else if (this.mode == RouteResultLeg.JourneyPlannerResultLegMode.Car) {
                    sb.append(context.getString(R.string.route_result_drive));
                } else if (this.mode == RouteResultLeg.JourneyPlannerResultLegMode.Walking) {
                    // Walking legs require a non-null destination; a missing or empty display name
                    // falls back to the plain walk text.
                    if (this.destination.getDisplayName() == null || this.destination.getDisplayName().equals("")) {
                        sb.append(context.getString(R.string.route_result_walk));
                    } else {
                        sb.append(context.getString(R.string.map_route_walk_towards, this.destination.getDisplayName()));
                    }
                } else if (this.mode == RouteResultLeg.JourneyPlannerResultLegMode.Tram) {
                    if (this.towards == null || this.towards.equals("")) {
                        sb.append(context.getString(R.string.route_result_tram));
                    } else {
                        sb.append(context.getString(R.string.route_result_towards, this.line.name, this.towards));
                    }
                } else if (this.mode == RouteResultLeg.JourneyPlannerResultLegMode.Bus) {
                    sb.append(context.getString(R.string.route_result_towards, context.getString(R.string.route_result_bus, this.busRoute), this.towards));
                } else if (this.mode == RouteResultLeg.JourneyPlannerResultLegMode.Rail) {
                    sb.append(context.getString(R.string.route_result_train));
                } else if (this.towards != null && !this.towards.equals("")) {
                    sb.append(context.getString(R.string.route_result_towards, this.line.name, this.towards));
                }
                // The space and summary are appended for every non-Wait mode, including the
                // fallback case that appended nothing before them.
                sb.append(" ");
                sb.append(this.summary);
            }
        }
        return sb.toString();
    }

    /**
     * The step-through text: step 0 is the start, step n rides leg n-1 and says where it ends (the
     * last one arrives).
     */
    public static String buildLegText(Context context, int step, RoutePlanResult result) {
        // Any step of zero or less, or a result with no segments, shows the start text with the
        // route origin.
        if (step <= 0 || result.segments == null || result.segments.isEmpty()) {
            return context.getString(com.teldera.tube.Market.R.string.map_route_start_at, result.origin.getDisplayName());
        }
        int count = result.segments.size();
        // Steps past the end are clamped to the last leg: with 3 segments, step 2 reads index 1
        // and step 5 reads index 2.
        RouteLegDescriber leg = (RouteLegDescriber) result.segments.get(Math.min(step, count) - 1);
        // A leg with no destination of its own ends at the whole route's destination.
        String end = leg.destination != null ? leg.destination.getDisplayName() : result.destination.getDisplayName();
        // With 3 segments, steps 1 and 2 end with the change phrase, and step 3 or higher ends
        // with the end phrase.
        return context.getString(com.teldera.tube.Market.R.string.map_route_take, leg.describe(context)) + "\n"
                + context.getString(step >= count ? com.teldera.tube.Market.R.string.map_route_end_at
                        : com.teldera.tube.Market.R.string.map_route_change_at, end);
    }
}
