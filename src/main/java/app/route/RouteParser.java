/*
 * Turns a route-planner JSON response into RoutePlanResult objects and leg lists, and marks the
 * option with the lowest carbon emission. parseJourneys is the entry point. It rebuilds the static
 * carbonCalcs and carbonParams lists from the response, then calls parseJourney for each journey.
 * parseJourney resolves stations, lines and fares for every leg, and parseJourneys then links the
 * journey to its CarbonEmission by key. markPreferredSegments reads the static carbonCalcs, and so
 * does parseLegs for BUS legs, so both must run after parseJourneys has filled it for the same
 * response. collectTickets supplies the ticket entries that parseLegs turns into ModeLeg objects.
 */
package app.route;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teldera.tube.Market.R;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.route.mode.ModeLeg;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerResult;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.RouteJsonParser;

public abstract class RouteParser {
    /**
     * Fares built from the response's carbon_params, one per entry; static, so every instance sees
     * the list from the latest parseJourneys call.
     */
    public static ArrayList carbonParams = null;

    /**
     * CarbonEmission entries from carbon_calc_list, replaced on each parseJourneys call with a
     * non-null body. It is null until then, and must be filled before markPreferredSegments runs
     * or parseLegs meets a BUS leg.
     */
    public static ArrayList carbonCalcs = null;
    public RouteCallback callback;


    /**
     * Sets isLowest on the CarbonEmission with the smallest carbonValue, but only when more than
     * two legs exist, carbonCalcs is non-empty, and the lowest is a bus option or not the only
     * tube-type choice. Legs share CarbonEmission objects, so matching is by reference, and
     * flagging one flags it for every leg that holds it.
     */
    public static void markPreferredSegments(ArrayList legs, ArrayList otherLegs) {
        if (legs.size() > 2 && carbonCalcs.size() > 0) {
            // Tube-type legs are those whose emission unit contains UNDERGROUND, SUBWAY or TRAM;
            // legs without an emission are not counted.
            Integer numberOfTubeTickets = 0;
            for (int i = 0; i < legs.size(); i++) {
                if (((RoutePlanResult)legs.get(i)).carbonEmission != null) {
                    if (((RoutePlanResult)legs.get(i)).carbonEmission.unit.contains("UNDERGROUND") || ((RoutePlanResult)legs.get(i)).carbonEmission.unit.contains("SUBWAY") || ((RoutePlanResult)legs.get(i)).carbonEmission.unit.contains("TRAM")) {
                        numberOfTubeTickets++;
                    }
                }
            }
            // The search starts from the first carbonCalcs entry, and only a strictly lower value
            // replaces it. On a tie the earlier holder wins, and the result may be an entry that
            // no leg holds.
            CarbonEmission preferredEmission = ((CarbonEmission)carbonCalcs.get(0));
            for (int i1 = 0; i1 < legs.size(); i1++) {
                if (((RoutePlanResult)legs.get(i1)).carbonEmission != null) {
                    if (((RoutePlanResult)legs.get(i1)).carbonEmission.carbonValue < preferredEmission.carbonValue) {
                        preferredEmission = ((RoutePlanResult)legs.get(i1)).carbonEmission;
                    }
                }
            }
            // Go through all journeys and count the ones using the lowest emission
            boolean isOnePreferred = false;
            // cnt starts at 1 and gains one for each leg holding the preferred emission, so it
            // stays 1 when the preferred emission is not tube-type.
            int cnt = 1;
            if (preferredEmission.unit.contains("UNDERGROUND") || preferredEmission.unit.contains("SUBWAY") || preferredEmission.unit.contains("TRAM")) {
                boolean justOnce = false;
                // Works on a copy so the removal below leaves legs untouched. Only the first
                // matching leg is removed, and i2 steps back so the element shifted into its slot
                // is still checked.
                ArrayList carbonCalcsClone = new ArrayList(legs);
                for (int i2 = 0; i2 < carbonCalcsClone.size(); i2++) {
                    if (((RoutePlanResult)carbonCalcsClone.get(i2)).carbonEmission == preferredEmission) {
                        cnt++;

                        if (!justOnce) {
                            justOnce = true;
                            carbonCalcsClone.remove(i2);
                            i2--;
                        }
                    }
                }
                for (int i3 = 0; i3 < carbonCalcsClone.size(); i3++) {
                    if (((RoutePlanResult)carbonCalcsClone.get(i3)).carbonEmission != null) {
                        if (((RoutePlanResult)carbonCalcsClone.get(i3)).carbonEmission.unit.contains("UNDERGROUND") || preferredEmission.unit.contains("SUBWAY") || preferredEmission.unit.contains("TRAM")) {
                            Double carbonValue = ((RoutePlanResult)carbonCalcsClone.get(i3)).carbonEmission.carbonValue;
                        }
                    }
                }
            }

            // Mark the lowest emission when it is a bus or other tube journeys exist
            if ((numberOfTubeTickets > 1 && cnt < numberOfTubeTickets) || preferredEmission.unit.contains("BUS")) {
                // Example: with three tube-type legs and the lowest tube emission held by one leg,
                // cnt is 2, below 3, so that leg is flagged. With two tube-type legs both holding
                // it, cnt is 3 and nothing is flagged unless the unit contains BUS.
                for (int i4 = 0; i4 < legs.size(); i4++) {
                    if (((RoutePlanResult)legs.get(i4)).carbonEmission == preferredEmission) {
                        ((RoutePlanResult)legs.get(i4)).carbonEmission.isLowest = true;
                        isOnePreferred = true;
                    }
                }
                // When no leg in legs holds the preferred emission, for instance when it came
                // straight from carbonCalcs, the ModeLeg list gets the flag instead; a null
                // otherLegs leaves nothing flagged.
                if (!isOnePreferred) {
                    if (otherLegs != null) {
                        for (int i5 = 0; i5 < otherLegs.size(); i5++) {
                            if (((ModeLeg)otherLegs.get(i5)).carbonEmission == preferredEmission) {
                                ((ModeLeg)otherLegs.get(i5)).carbonEmission.isLowest = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gathers the ticket entries of a response: ticket_list as an array, or a single ticket_list
     * object wrapped in a new array. It adds the first leg of the first journey when that
     * journey's mode_key is WALK in any case. With neither key present the result is an empty
     * array.
     */
    public static JSONArray collectTickets(JSONObject route) {
        JSONArray ticketList = route.optJSONArray("ticket_list");
        JSONArray journeyList = route.optJSONArray("journey_list");
        if (ticketList == null) {
            ticketList = new JSONArray();
            JSONObject ticket = route.optJSONObject("ticket_list");
            if (ticket != null) {
                ticketList.put(ticket);
            }
        }
        if (journeyList != null) {
            // Pick up a leading walking leg
            JSONObject firstJourney = journeyList.optJSONObject(0);
            try {
                if ("WALK".equalsIgnoreCase(firstJourney.optString("mode_key"))) {
                    // A WALK journey without leg_list, or with an empty one, throws here; the
                    // exception is printed and the tickets gathered so far are still returned.
                    JSONArray legList = firstJourney.getJSONArray("leg_list");
                    ticketList.put(legList.getJSONObject(0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ticketList;
    }

    /**
     * Builds a ModeLeg for each entry from collectTickets, skipping entries for which
     * ModeLeg.fromJson returns null; a null body gives an empty list.
     */
    public static ArrayList parseLegs(JSONObject body) {
        ArrayList modeLegs = new ArrayList();
        if(body != null) {
            try {
                JSONArray ticketList = collectTickets(body);
                for (int i = 0; i < ticketList.length(); i++) {
                    ModeLeg leg = ModeLeg.fromJson(ticketList.getJSONObject(i));
                    if (leg != null) {

                        if(leg.mode.equals("BUS")) {
                            // Every BUS leg gets the last carbonCalcs entry whose unit contains
                            // BUS, because the loop does not stop at the first match.
                            for (int i1 = 0; i1 < carbonCalcs.size(); i1++) {
                                if(((CarbonEmission)carbonCalcs.get(i1)).unit.contains("BUS")) {
                                    leg.carbonEmission = ((CarbonEmission) carbonCalcs.get(i1));
                                }
                            }
                        }
                        modeLegs.add(leg);
                    }
                }
            } catch(Exception e) {
                // Any failure ends the loop, and the legs built before it are still returned.
                e.printStackTrace();
            }
        }
        return modeLegs;
    }

    /**
     * Replaces the contents of segments with one RoutePlanResult per usable journey in body; a
     * null context leaves segments as it was.
     */
    public final void parseJourneys(Context context, JSONObject body, ArrayList segments, SearchableLocation startLocation, SearchableLocation endLocation) {
        if (context == null) {
            return;
        }
        try {
            if (body != null) {
                // Process the carbon info
                segments.clear();
                // Both static lists are replaced here rather than appended to, so entries from an
                // earlier response do not mix with this one.
                carbonCalcs = new ArrayList();
                // A carbon_calc_list holding JSON null prints as the text null, so that case is
                // skipped like a missing key and carbonCalcs stays empty.
                if(body.has("carbon_calc_list") && !body.get("carbon_calc_list").toString().equals("null")) {
                    JSONArray carbonCalcsArray = body.getJSONArray("carbon_calc_list");
                    for (int i = 0; i < carbonCalcsArray.length(); i++) {
                        JSONObject carbonCalcJson = carbonCalcsArray.getJSONObject(i);
                        CarbonEmission carbonCalc = new CarbonEmission();
                        // label comes from key and is later matched against each journey's
                        // carbon_calc_key; unit holds the modes text that markPreferredSegments
                        // and parseLegs search for mode names.
                        carbonCalc.label = carbonCalcJson.getString("key");
                        carbonCalcJson.getInt("n_leg");
                        carbonCalc.unit = carbonCalcJson.getString("modes");
                        carbonCalc.cost = carbonCalcJson.getDouble("distance_in_km");
                        carbonCalcJson.getDouble("distance_in_miles");
                        carbonCalc.carbonValue = carbonCalcJson.getDouble("kilograms_co2_equivalent");
                        carbonCalcJson.getDouble("pounds_co2_equivalent");
                        carbonCalcs.add(carbonCalc);
                    }
                }
                carbonParams = new ArrayList();
                if(body.has("carbon_params")) {
                    JSONArray carbonParamsArray = body.getJSONArray("carbon_params");
                    for (int i = 0; i < carbonParamsArray.length(); i++) {
                        JSONObject carbonParmsJson = carbonParamsArray.getJSONObject(i);
                        Fare carbonParam = new Fare();
                        carbonParam.currency = carbonParmsJson.getString("name");
                        carbonParam.amount = carbonParmsJson.getDouble("value_metric");
                        carbonParmsJson.getDouble("value_imperial");
                        carbonParams.add(carbonParam);
                    }
                    // Sorting runs only when carbon_params is present, so without it carbonCalcs
                    // keeps response order, and markPreferredSegments starts its search from
                    // whichever entry comes first.
                    carbonCalcs.sort(Comparator.comparing(new com.google.android.material.color.utilities.h_2(6)));
                }
            }

            // journey_list may be an array or a single object; the object is wrapped so both go
            // through the same loop, and a missing key gives no journeys.
            JSONArray journeyList = body.optJSONArray("journey_list");
            if (journeyList == null) {
                journeyList = new JSONArray();
                JSONObject journey = body.optJSONObject("journey_list");
                if (journey != null) {
                    journeyList.put(journey);
                }
            }

            for (int i = 0; i < journeyList.length(); i++) {
                JSONObject journey = journeyList.getJSONObject(i);
                // A journey with any non-empty error_code is skipped.
                if (journey.optString("error_code").length() > 0) {
                    continue;
                }

                RoutePlanResult routePlanned = parseJourney(context, journey, startLocation, endLocation);
                // Links the journey to the CarbonEmission whose label equals the journey's
                // carbon_calc_key. If several match, the last wins; with none, carbonEmission
                // keeps its default.
                for(int i1 = 0; i1 < carbonCalcs.size(); i1++) {
                    if(routePlanned.code.equals(((CarbonEmission)carbonCalcs.get(i1)).label)) {
                        routePlanned.carbonEmission =  ((CarbonEmission)carbonCalcs.get(i1));
                    }
                }
                // Journeys left with no parsed legs are dropped.
                if (routePlanned.segments.size() > 0)
                    segments.add(routePlanned);
            }
        } catch (Exception th) {
            // Any exception ends the loop. Journeys already added stay in segments, and the error
            // is logged and sent to Crashlytics.
            AppUtils.logError("f", "Error: " + th.getLocalizedMessage());
            th.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(th);
        }
    }

    /**
     * Builds one RoutePlanResult from a journey object: a RouteLegDescriber per leg in leg_list,
     * the stations those legs pass through, the fare chosen from ticket or ticket_list, and the
     * total travel time. Parsing stops at the first leg that throws, and the result is built from
     * whatever was read by then.
     */
    public final RoutePlanResult parseJourney(Context context, JSONObject journey, SearchableLocation startLocation, SearchableLocation endLocation) {
        DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
        ArrayList segments = new ArrayList();
        ArrayList routeSegments = new ArrayList();
        ArrayList allStations = new ArrayList();
        String summary = "";

        try {
            if (journey.has("leg_list")) {
                JSONArray legArray = journey.getJSONArray("leg_list");
                for (int i = 0; i < legArray.length(); i++) {
                    JSONObject leg = legArray.getJSONObject(i);
                    JSONObject start = leg.getJSONObject("start");
                    JSONObject end = leg.getJSONObject("end");
                    JSONObject service = leg.optJSONObject("service");

                    // The journey's carbon_calc_key becomes the result's code, which parseJourneys
                    // matches against carbon labels; it is read again on every leg but has one
                    // value.
                    if(journey.has("carbon_calc_key"))
                        summary = journey.getString("carbon_calc_key");

                    int minutes;

                    RouteLegDescriber leg_des = new RouteLegDescriber();
                    leg_des.departureTime = RouteJsonParser.parseTime(start);
                    leg_des.arrivalTime = RouteJsonParser.parseTime(end);
                    // duration is read as a string and divided down as milliseconds with integer
                    // truncation: 540000 gives 9 and 89999 gives 1. A non-numeric string throws
                    // and ends the leg loop.
                    minutes = (int) Integer.parseInt(leg.getString("duration")) / 1000 / 60;
                    leg_des.waitMinutes = minutes;
                    leg_des.summary = "\n" + context.getString(R.string.for_str) + " " + minutes + " min";
                    // name holds the geometry coords text, or null when the leg has no geometry.
                    leg_des.name = (leg.has("geometry")) ? leg.optJSONObject("geometry").optString("coords") : null;
                    leg.optBoolean("suppress_in_summary", false);
                    leg_des.towards = leg.optString("headsign");

                    // Carbon info
                    if (leg.has("carbon_leg_calc")) {
                        // The leg's carbon figures are copied into a new object kept in icon. All
                        // eight keys are required, and a missing one throws.
                        JSONObject carbonLegCalc = leg.getJSONObject("carbon_leg_calc");
                        android.support.v4.media.b_2 carbonEmission = new android.support.v4.media.b_2();
                        carbonEmission.a = carbonLegCalc.getString("mode");
                        carbonEmission.b = carbonLegCalc.getString("service");
                        carbonEmission.e = carbonLegCalc.getDouble("distance_in_km");
                        carbonEmission.f = carbonLegCalc.getDouble("distance_in_miles");
                        carbonEmission.c = carbonLegCalc.getDouble("grams_co2_equivalent_per_km");
                        carbonEmission.d = carbonLegCalc.getDouble("pounds_co2_equivalent_per_mile");
                        carbonEmission.g = carbonLegCalc.getDouble("kilograms_co2_equivalent");
                        carbonEmission.h = carbonLegCalc.getDouble("pounds_co2_equivalent");
                        leg_des.icon = carbonEmission;
                    }

                    if(service != null) {
                        // note, busRoute and extra take the service's code, short_name and
                        // line_background_color; extra later sets the colour of bus and rail
                        // lines.
                        leg_des.note = service.optString("code");
                        leg_des.busRoute = service.optString("short_name");
                        service.optString("long_name");
                        leg_des.extra = service.optString("line_background_color");
                        service.optString("line_content_color");
                        service.optString("line_background_color");
                        service.optString("line_content_color");
                    }

                    String mode = leg.optString("mode");
                    // A start point that resolves to no station falls back to the previous leg's
                    // end, so a transfer point named only on one side still yields a station.
                    SearchableLocation startStation = RouteJsonParser.parseStation(context, start, routeSegments, allStations);
                    if (startStation == null && i > 0) {
                        JSONObject previous_leg = legArray.getJSONObject(i - 1);
                        if (previous_leg.has("end")) {
                            startStation = RouteJsonParser.parseStation(context, previous_leg.optJSONObject("end"), routeSegments, allStations);
                        }
                    }
                    // Intermediate stops are read between the start and end lookups, so anything
                    // they add to routeSegments and allStations comes between the entries those
                    // lookups add; WALK legs, in any case, get none read.
                    if (!leg.optString("mode").equalsIgnoreCase("WALK")) {
                        RouteJsonParser.parseIntermediateStops(context, leg, routeSegments, allStations);
                    }
                    SearchableLocation finalStation = RouteJsonParser.parseStation(context, end, routeSegments, allStations);
                    // The end falls back to the next leg's start in the same way, except on the
                    // last leg.
                    if (finalStation == null && i < legArray.length() - 1) {
                        JSONObject next_Leg = legArray.getJSONObject(i + 1);
                        if (next_Leg.has("start")) {
                            finalStation = RouteJsonParser.parseStation(context, next_Leg.optJSONObject("start"), routeSegments, allStations);
                        }

                    }

                    if(mode.equals("WALK")) {

                    } else {
                        // Any leg not marked WALK whose service code names an active line is
                        // treated as SUBWAY, which sends it to the line-code branch below whatever
                        // its declared mode.
                        if(leg_des.note != null && dataManager.findActiveLine(leg_des.note) != null) {
                            mode = "SUBWAY";
                        }
                    }
                    leg_des.mode = RouteJsonParser.parseJourneyMode(mode);
                    boolean isBus = mode.equals("BUS");

                    // BUS, TRAM and RAIL legs take this branch; stops not resolved as stations are
                    // built from the raw start and end objects for that mode.
                    if (isBus || (mode.equals("TRAM") || mode.equals("RAIL"))) {
                        if (startStation == null) {
                            startStation = RouteJsonParser.parseOtherStop(start, mode);
                        }
                        if (finalStation == null) {
                            finalStation = RouteJsonParser.parseOtherStop(end, mode);
                        }

                        Line line = null;
                        if(mode.equals("BUS")) {
                            // A service without line_background_color, or no service, draws in black. Any
                            // other value must be a string that Color.parseColor accepts, for example
                            // "#RRGGBB"; otherwise this throws.
                            line = new Line("Bus", -1, TextUtils.isEmpty(leg_des.extra) ? Color.BLACK : Color.parseColor(leg_des.extra), -1, false, false, false, 2, "bus", -1, "BUS", "solid");
                        } else if (mode.equals("RAIL")) {
                            // Rail legs are drawn like bus legs but dashed, with the same colour
                            // rule.
                            line = new Line("Train", -1, TextUtils.isEmpty(leg_des.extra) ? Color.BLACK : Color.parseColor(leg_des.extra), -1, false, false, false, 2, "rail", -1, "RAIL", "dashed");
                        } else if (mode.equals("TRAM")) {
                            line = dataManager.findActiveLine("TRAM");
                            // A leg whose line is not found is left out; the legs after it are still read.
                            if (line == null) continue;
                        }
                        leg_des.line = line;
                    } else if (mode.equals("SUBWAY") || mode.equals("UNDERGROUND") || mode.equals("TRANSIT") || (mode.equals("TRAIN") || mode.equals("TRAM"))) {
                        // mxd_line_code takes priority, and service_code is used only when it is
                        // empty or missing.
                        String code = leg.optString("mxd_line_code");
                        if (code.length() == 0) {
                            code = leg.optString("service_code");
                        }
                        Line line = dataManager.findActiveLine(code);
                        // A code containing mxd in any case is looked up by name, replacing the
                        // active-line result; for example MXD12 goes through findLineByName.
                        if(code.toLowerCase(Locale.UK).contains("mxd"))
                            line = dataManager.findLineByName(code);
                        // A leg whose line neither lookup finds is left out; the legs after it are still read.
                        if (line == null) continue;
                            leg_des.line = line;
                    } else if (mode.equals("WALK") || mode.equals("BICYCLE") || mode.equals("CAR") || mode.equals("FERRY")) {
                        // Walking, cycling, driving and ferry legs fall back to plain places when
                        // no station was found.
                        if (startStation == null) {
                            startStation = RouteJsonParser.parsePlace(start);
                        }
                        if (finalStation == null) {
                            finalStation = RouteJsonParser.parsePlace(end);
                        }
                        // modeIndex maps CAR to 0, BICYCLE to 1, FERRY to 2 and WALK to 3; only
                        // these four modes enter this branch, so -1 is not kept.
                        int modeIndex = -1;
                        switch(mode) {
                            case "CAR":
                                modeIndex = 0;
                                break;
                            case "BICYCLE":
                                modeIndex = 1;
                                break;
                            case "FERRY":
                                modeIndex = 2;
                                break;
                            case "WALK":
                                modeIndex = 3;
                                break;
                        }
                        Line line = null;
                        switch (modeIndex) {
                            case 0:
                                line = new Line("Car", -1, Color.BLACK, -1, false, false, false, 2, "car", -1, "CAR", "dotted");
                                break;
                            case 1:
                                line = new Line("Bicycle", -1, Color.BLACK, -1, false, false, false, 2, "bicycle", -1, "BICYCLE", "dotted");
                                break;
                            case 2:
                                // Ferry lines use the same code lookup as rail-type legs, and a
                                // ferry leg with no line found is left out.
                                String code = leg.optString("mxd_line_code");
                                if (code.length() == 0) code = leg.optString("service_code");
                                line = dataManager.findActiveLine(code);
                                if(code.toLowerCase(Locale.UK).contains("mxd"))
                                    line = dataManager.findLineByName(code);
                                if (line == null) continue;
                                break;
                            case 3:
                                // Walking first tries a line named WALK, then walking; if neither
                                // exists the leg keeps a null line but is still added.
                                line = dataManager.findLineByName("WALK");
                                if(line == null)
                                    line = dataManager.findLineByName("walking");
                                break;
                        }

                        leg_des.line = line;
                    }
                    // Legs whose mode matches none of the branches also reach here, with line
                    // unset and stations only from the lookups above.
                    leg_des.origin = startStation;
                    leg_des.destination = finalStation;
                    segments.add(leg_des); // Add the parsed leg to the journey
                }
            }

        } catch (Exception ex) {
            // An exception ends the leg loop; legs added before it stay in the result.
            ex.printStackTrace();
        }

        // The result is built even when leg parsing failed. alternatives receives every station
        // collected, and hasFares starts false.
        RoutePlanResult routePlanned = new RoutePlanResult();
        routePlanned.json = journey;
        routePlanned.origin = startLocation;
        routePlanned.destination = endLocation;
        routePlanned.hasFares = false;
        routePlanned.routeSegments = routeSegments;
        routePlanned.code = summary;
        AppUtils.logInfo("f", "allStations = " + allStations);
        routePlanned.alternatives = allStations;
        routePlanned.segments = segments;
        routePlanned.routeType = RoutePlannerResult.RouteType.ONLINE;
        if (journey.has("ticket")) {
            try {
                // loaded is set before the cost is read, so it stays true even when exact_cost is
                // missing and the price is not set.
                routePlanned.loaded = true;
                journey.getJSONObject("ticket").getInt("exact_cost");
                routePlanned.totalPence = journey.getJSONObject("ticket").getInt("exact_cost");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // ticket_list is read after ticket, so any cost it yields replaces the one from ticket.
        if (journey.has("ticket_list")) {
            try {
                routePlanned.loaded = true;
                // The peak test uses the weekday of the journey's start. The regex must match
                // the whole name, so only Monday to Thursday can be peak.
                JSONObject from = journey.optJSONArray("leg_list").optJSONObject(0).optJSONObject("start");
                JSONArray ticketList = journey.optJSONArray("ticket_list");
                // The start time comes from the first leg's start, and the weekday is taken in the
                // device's default time zone.
                Date startTime = RouteJsonParser.parseTime(from);
                String day = startTime.toInstant().atZone(ZoneId.systemDefault()).getDayOfWeek().name();

                boolean isPeak = false;

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String dateStr = dateFormat.format(startTime);
                // Formatting to HH:mm and parsing back drops the date, so dateCheck is the
                // millisecond instant of that time of day on 1 January 1970 in the default time
                // zone; it is then tested against two exclusive ranges.
                Date date = dateFormat.parse(dateStr);
                long dateCheck = date.getTime();
                // Peak check on the parsed time of day
                if (day.matches("MONDAY|TUESDAY|WEDNESDAY|THURSDAY") &&
                        (dateCheck > 19800000L && dateCheck < 30600000L ||
                            dateCheck > 54000000L && dateCheck < 64800000L)) {
                    isPeak = true;
                }
                // Every ticket_list entry is examined. Later matches overwrite
                // earlier ones.
                for (int i = 0; i < ticketList.length(); i++) {
                    // Only Pay as you go tickets, matched in any case, can set the price. At peak
                    // it is the one whose ticket_time contains 0630 to 0930; otherwise it is one
                    // marked Off Peak or At all other times including public holidays.
                    boolean isPayAsYouGo = ticketList.getJSONObject(i).optString("ticket_type").equalsIgnoreCase("Pay as you go");
                    if (isPayAsYouGo) {
                        if (isPeak) {
                            if (ticketList.optJSONObject(i).optString("ticket_time").contains("0630 to 0930")) {
                                routePlanned.totalPence = ticketList.optJSONObject(i).optInt("exact_cost");
                            }
                        } else {
                            if(ticketList.getJSONObject(i).optString("ticket_time").equalsIgnoreCase("At all other times including public holidays") ||
                                    ticketList.getJSONObject(i).optString("ticket_time").equalsIgnoreCase("Off Peak")) {
                                routePlanned.totalPence = ticketList.optJSONObject(i).optInt("exact_cost");
                            }
                        }
                    }
                }
                // If no ticket matched and totalPence is still -1, the cost of the single
                // UNDERGROUND ticket is used; with none, or two or more such tickets, the price
                // stays -1.
                if (routePlanned.totalPence == -1) {
                    int underground = 0;
                    for (int i = 0; i < ticketList.length(); i++) {
                        if (ticketList.getJSONObject(i).optString("mode").equalsIgnoreCase("UNDERGROUND")) {
                            underground += 1;
                        }
                    }
                    if (underground == 1) {
                        for (int i = 0; i < ticketList.length(); i++) {
                            if (ticketList.getJSONObject(i).optString("mode").equalsIgnoreCase("UNDERGROUND")) {
                                routePlanned.totalPence = ticketList.optJSONObject(i).optInt("exact_cost");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a MultiModalRoutePresenter marks its results walkable.
        if(this instanceof MultiModalRoutePresenter) {
            routePlanned.walkable = true;
        }
        // Calculate the time differences in minutes
        if(segments.size() > 0) {
            // selectedIndex receives the journey length in minutes, from the first leg's departure
            // to the last leg's arrival; for example 08:10 to 08:52 is 2,520,000 ms, giving 42.
            Date startTime = ((RouteLegDescriber) segments.get(0)).departureTime;
            Date endTime = ((RouteLegDescriber) kotlin.collections.CollectionsKt.last(segments)).arrivalTime;
            // If either time is null, selectedIndex is left as it was.
            if(startTime != null && endTime != null) {
                long tDifMills = endTime.getTime() - startTime.getTime();
                int tDif = (int) tDifMills / 1000 / 60; // Convert to minutes
                routePlanned.selectedIndex = tDif;
            }
        }
        return routePlanned;
    }
}
