/*
 * Turns journey-planner JSON and SearchableLocation values into app model objects.
 * parseJourneyMode maps mode names to leg modes, and parseTime reads a leg timestamp. parseStation
 * and parseIntermediateStops resolve stop codes through the shared DataManager and append to lists
 * owned by the caller, adding each name only once. parsePlace and parseOtherStop read coordinates
 * from either "geo:lat" or "geo_lat" style keys. getStationId and toLatLng convert a location into
 * a station id or coordinates.
 */
package uk.co.teldera.isubway.utils;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.teldera.isubway.model.OtherStop;
import uk.co.teldera.isubway.model.Place;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.model.routeplanner.RouteResultLeg;

public abstract class RouteJsonParser {
  /**
   * Works in two steps. First the name sets legColor and an index. Then indices 0, 1, 2 and 9
   * (SUBWAY, UNDERGROUND, TRANSIT, TRAIN) collapse to Subway, and every other index keeps
   * legColor. So "TRAIN" gives Subway, "WALK" gives Walking, and an unknown name gives null.
   * Matching is case-sensitive, and a null name throws.
   */
  public static RouteResultLeg.JourneyPlannerResultLegMode parseJourneyMode(String legMode) {
    RouteResultLeg.JourneyPlannerResultLegMode legColor = null;
    byte modeIndex;
    switch (legMode) {
      case "CAR":
        legColor = RouteResultLeg.JourneyPlannerResultLegMode.Car;
        modeIndex = 4;
        break;
      case "WALK":
        modeIndex = 8;
        legColor = RouteResultLeg.JourneyPlannerResultLegMode.Walking;
        break;
      case "BUS":
        legColor = RouteResultLeg.JourneyPlannerResultLegMode.Bus;
        modeIndex = 3;
        break;
      case "BICYCLE":
        legColor = RouteResultLeg.JourneyPlannerResultLegMode.Bicycle;
        modeIndex = 10;
        break;
      case "TRAM":
        legColor = RouteResultLeg.JourneyPlannerResultLegMode.Tram;
        modeIndex = 6;
        break;
      case "TRAIN":
        modeIndex = 9;
        break;
      case "TRANSIT":
        modeIndex = 2;
        break;
      case "SUBWAY":
        modeIndex = 0;
        break;
      case "RAIL":
        legColor = RouteResultLeg.JourneyPlannerResultLegMode.Rail;
        modeIndex = 5;
        break;
      case "UNDERGROUND":
        modeIndex = 1;
        break;
      case "WAIT":
        legColor = RouteResultLeg.JourneyPlannerResultLegMode.Wait;
        modeIndex = 7;
        break;
      default:
        modeIndex = -1;
    }

    RouteResultLeg.JourneyPlannerResultLegMode mode;
    switch (modeIndex) {
      case 0:
      case 1:
      case 2:
      case 9:
        mode = RouteResultLeg.JourneyPlannerResultLegMode.Subway;
        break;
      default:
        mode = legColor;
    }

    return mode;
  }

  public static Date parseTime(JSONObject json) throws ParseException {
    Date time = null;
    // "time_timezone" has no offset and is read in the device's default zone. "time" must carry an
    // offset such as +0100. If neither key is present, an empty string is parsed, which throws
    // ParseException.
    if (json.has("time_timezone")) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
      time = format.parse(json.optString("time_timezone"));
    } else {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      time = format.parse(json.optString("time"));
    }

    return time;
  }

  /**
   * For each entry, the name is title-cased and the code is looked up. A known station replaces
   * the name with DataManager's name. Every entry read adds one element to stops, which is null
   * when the code is unknown. A name is added to stationNames only if it is not already there.
   */
  public static void parseIntermediateStops(Context context, JSONObject json, ArrayList stops, ArrayList stationNames) {
    AppUtils.logInfo("h", "getIntermediateStops");
    DataManager dataManager = DataManagerHolder.get();
    JSONArray array = json.optJSONArray("intermediate_stops");
    if (array != null) {
      int i = 0;
      int n = array.length();

      while (i < n) {
        try {
          // i is incremented before the call runs, so a failing entry is still skipped and the
          // loop cannot repeat it.
          JSONObject objStop = array.getJSONObject(i++);
          String code = getStopCode(objStop);
          String name = objStop.optString("name");
          String msg = null;
          if (name != null) {
            // Title-case each word of the stop name
            StringBuilder builder = new StringBuilder(name);
            boolean capNext = true;
            int len = builder.length();
            int index = 0;

            // Uppercases the first non-space character after whitespace and lowercases the rest,
            // e.g. "st. PAUL'S" becomes "St. Paul's".
            while (index < len) {
              char c = builder.charAt(index);
              if (capNext) {
                if (!Character.isWhitespace(c)) {
                  builder.setCharAt(index, Character.toTitleCase(c));
                  capNext = false;
                }
              } else if (Character.isWhitespace(c)) {
                capNext = true;
              } else {
                builder.setCharAt(index, Character.toLowerCase(c));
              }

              ++index;
            }

            msg = builder.toString();
          }

          int station = dataManager.findStationIdByCode(code);
          StopData stopData = dataManager.getStation(station);
          if (stopData == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("Read intermediate station code [");
            builder.append(code);
            builder.append("] - couldn't find a station. Name is [");
            builder.append(objStop.optString("name"));
            builder.append(']');
            AppUtils.logWarning("h", builder.toString());
          } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Read intermediate station code [");
            builder.append(code);
            builder.append("]");
            AppUtils.logInfo("h", builder.toString());
            msg = dataManager.getStationName(stopData.code, context);
          }

          stops.add(stopData);

          if (!stationNames.contains(msg)) {
            stationNames.add(msg);
          }
        } catch (Exception e) {
          // A bad entry is logged and skipped, and the remaining stops are still read.
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Expects "lat,lng", e.g. "51.5,-0.12". Any other number of parts gives null, and non-numeric
   * parts throw NumberFormatException.
   */
  public static LatLng parseLatLng(String location) {
    LatLng toLatLng = null;
    String[] parts = location.split(",");
    if (parts.length == 2) {
      toLatLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    return toLatLng;
  }

  public static Place parsePlace(JSONObject json) {
    // The key style follows whether "geo:lat" is present, otherwise "geo_lat" is used. A missing
    // coordinate becomes 0.0.
    String separator = json.has("geo:lat") ? ":" : "_";
    Place place = new Place();
    place.setLatitude(json.optDouble("geo" + separator + "lat", 0.0D));
    place.setLongitude(json.optDouble("geo" + separator + "long", 0.0D));
    place.setName(json.optString("name"));
    return place;
  }

  public static OtherStop parseOtherStop(JSONObject json, String mode) {
    String separator = json.has("geo:lat") ? ":" : "_";
    OtherStop stop = new OtherStop();
    stop.setLatitude(json.optDouble("geo" + separator + "lat", 0.0D));
    stop.setLongitude(json.optDouble("geo" + separator + "long", 0.0D));
    stop.setName(json.optString("name"));
    stop.setCode(getStopCode(json));
    stop.setModeType(mode);
    return stop;
  }

  /**
   * Returns a result only for a known code, and then the stop is added to stations once. The name
   * is added either way: DataManager's name when the code is known, the JSON name otherwise.
   */
  public static StationSearchResult parseStation(Context context, JSONObject json, ArrayList stations, ArrayList stationNames) {
    DataManager dataManager = DataManagerHolder.get();
    String stationName = json.optString("name");
    String stationCode = getStopCode(json);
    AppUtils.logInfo("h", "Read station code [" + stationCode + "]");
    StopData stopData = dataManager.getStation(dataManager.findStationIdByCode(stationCode));
    StationSearchResult station = null;
    if (stopData != null) {
      StopData stopData2 = dataManager.getStation(dataManager.findStationIdByCode(stationCode));
      station = new StationSearchResult(dataManager.getStationName(stopData2.code, context), (short)stopData2.code, SearchableLocation.Type.STATION);
      stationName = dataManager.getStationName(stopData2.code, context);
      if (!stations.contains(stopData2)) {
        stations.add(stopData2);
      }
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append("Cannot get station from code [");
      builder.append(stationCode);
      builder.append("] expected name is [");
      builder.append(json.optString("name"));
      builder.append(']');
      AppUtils.logWarning("h", builder.toString());
    }

    if (!stationNames.contains(stationName)) {
      stationNames.add(stationName);
    }

    return station;
  }

  public static String getStopCode(JSONObject json) {

    // Prefers "mxd_stop_code" and falls back to "code". It is empty when neither key is present.
    String stopCode = json.optString("mxd_stop_code");
    if (stopCode.length() == 0) {
      stopCode = json.optString("code");
    }

    return stopCode;
  }

  /**
   * A station location uses its key directly. Any other location looks up the station nearest its
   * coordinates within radius, and gives -1 when the coordinates cannot be split into two parts.
   */
  public static int getStationId( SearchableLocation location, DataManager dataManager, int radius) {
    int stationId = -1;

    if (location.getType() == SearchableLocation.Type.STATION) {
      stationId = location.getKey();
    } else {
      LatLng latLng = parseLatLng(location.getLocation());
      stationId = latLng != null ? dataManager.findNearestStation(latLng, radius) : -1;
    }
    return stationId;
  }

  public static LatLng toLatLng(SearchableLocation location, DataManager dataManager) {
    double latitude;
    double longitude;
    if (location.getType() == SearchableLocation.Type.STATION) {
      int station = location.getKey();
      latitude = dataManager.getStation(station).latitude;
      longitude = dataManager.getStation(station).longitude;
    } else {
      // Unlike parseLatLng, the part count is not checked, so a string without a comma throws.
      String[] parts = location.getLocation().split(",");
      latitude = Double.parseDouble(parts[0]);
      longitude = Double.parseDouble(parts[1]);
    }

    return new LatLng(latitude, longitude);
  }
  public static final int DEFAULT_VALUE = 0;
}
