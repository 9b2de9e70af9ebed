/*
 * Holds one leg of a planned route and builds its one-line text through describe. Line legs show
 * the line name, then the destination; for Korean and Hindi locales the order is reversed. Other
 * legs take a localized label chosen by mode and then append the description. Wait legs show only
 * the wait minutes.
 */
package uk.co.teldera.isubway.model.routeplanner;

import android.content.Context;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.Line;

public final class RouteResultLeg {
    public enum JourneyPlannerResultLegMode {
        Subway, Walking, Rail, Bicycle, Bus, Tram, Trolley, Car, Wait
    }

    public JourneyPlannerResultLegMode mode;
    public boolean isLineLeg;
    public String description;
    public String instruction;
    public String destination;
    public String busNumber;
    public String platform;
    public String notes;
    public Line line;
    public ArrayList<String> stops;
    public int waitMinutes;
    public SearchableLocation start;
    public SearchableLocation end;
    public android.support.v4.media.b_2 icon;
    public Date departure;
    public Date arrival;

    /**
     * The Context is used only to look up localized strings. A line leg whose line is null gives
     * an empty string.
     */
    public String describe(Context context) {
        StringBuilder sb = new StringBuilder();
        if (isLineLeg) {
            if (line != null) {
                // For Korean or Hindi with a non-empty destination, destination X and line Y give
                // "X Y" instead of "Y X". With no destination, only the line name is used.
                if((Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("hi")) && destination != null && !destination.equals("")){
                    sb.append(destination);
                }
                else {
                    sb.append(line.name);
                }

                if (destination != null && !destination.equals("")) {
                    if(Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("hi")) {
                        sb.append(" ");
                        sb.append(line.name);
                    }
                    else {
                        sb.append(" ");
                        sb.append(destination);
                    }
                }
            }
        } else {
            // Wait legs put waitMinutes into a string resource and skip the trailing description.
            if (mode == JourneyPlannerResultLegMode.Wait)
                sb.append(context.getString(R.string.map_route_wait, "" + waitMinutes));
            else {

                // Tram legs, and unlisted modes with a non-empty destination, read line.name, so
                // those legs need a non-null line. Subway or Trolley legs with no destination add
                // no label and give just a space followed by the description.
                if (mode == JourneyPlannerResultLegMode.Bicycle)
                    sb.append(context.getString(R.string.route_result_bicycle));
                else if (mode == JourneyPlannerResultLegMode.Car)
                    sb.append(context.getString(R.string.route_result_drive));
                else if (mode == JourneyPlannerResultLegMode.Walking)
                    sb.append(context.getString(R.string.route_result_walk));
                else if (mode == JourneyPlannerResultLegMode.Tram)
                    sb.append(line.name);
                else if (mode == JourneyPlannerResultLegMode.Bus)
                    sb.append(context.getString(R.string.route_result_towards, context.getString(R.string.route_result_bus, busNumber), destination));
                else if (mode == JourneyPlannerResultLegMode.Rail)
                    sb.append(context.getString(R.string.route_result_train));
                else if(destination != null && !destination.equals("")) {
                    sb.append(line.name);
                }
                // Every non-wait leg gets the space and the description, including legs that added
                // no label.
                sb.append(" ");
                sb.append(description);
            }
        }

        return sb.toString();
    }
}
