/*
 * Keeps a list of favourite locations as JSON in the app-private file favouriteLocations.json and
 * answers lookups against it. Every public operation rereads the whole file through
 * getFavouriteList. That method feeds parseJsonFavouriteList, which calls parseStationSearchResult
 * once per entry. Writers change that fresh list and rewrite the entire file through
 * buildJsonFavouriteList. Entries are matched by location tag: adding replaces the first entry
 * with an equal tag, removing drops all of them, and the home and work lookups match fixed tag
 * constants. Only STATION and POI entries survive a write, and every entry read back is a
 * StationSearchResult.
 */
package uk.co.teldera.isubway.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FavouriteLocationManager {
    /**
     * Clears the given list, then appends one result for each array entry whose tagged_place
     * parses and is a STATION or POI; entries that fail to parse are skipped. A JSONException on
     * the outer object or array is only printed, so the list may end empty or hold just the
     * entries read before the failure.
     */
    public static void parseJsonFavouriteList(Context context, String json, ArrayList<SearchableLocation> list) {

        AppUtils.log("FavouriteLocationManager", "parseJsonFavouriteList");

        try {
            list.clear();

            JSONObject object = new JSONObject(json);

            JSONArray favouritesArray = object.getJSONArray("favourite_location_list");

            for (int i = 0; i < favouritesArray.length(); i++) {
                JSONObject faveObject = favouritesArray.getJSONObject(i);
                StationSearchResult result = parseStationSearchResult(faveObject.getJSONObject("tagged_place"), context);
                if (result != null && (result.getType() == SearchableLocation.Type.STATION || result.getType() == SearchableLocation.Type.POI)) {
                    list.add(result);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a StationSearchResult from one stored tagged_place object, or returns null if any
     * step throws, for example on a missing id or name, or a type string that is not a Type
     * constant.
     */
    public static StationSearchResult parseStationSearchResult(JSONObject taggedPlace, Context context)
    {
        try {

            // buildJsonFavouriteList stores the Type value, which the JSON text renders through
            // toString, that is its constant name, so valueOf restores it.
            SearchableLocation.Type type = SearchableLocation.Type.valueOf(taggedPlace.getString("type"));
            // The cast keeps the low 16 bits, so ids above 32767 wrap: 40000 becomes -25536.
            short id = (short)taggedPlace.getInt("id");
            String name = taggedPlace.getString("name");
            // optString yields an empty string rather than null when the key is absent, so the
            // length checks below decide whether a value was stored.
            String subtitle = taggedPlace.optString("subtitle");

            StationSearchResult result = new StationSearchResult(name, id, type);

            // An empty stored name skips this block and leaves the name passed to the constructor.
            if(name != null && name.length() > 0)
            {
                // Check station names list for updated name.
                if(result.getType() == SearchableLocation.Type.STATION)
                {
                    // The data manager's name for this id overrides whatever label was stored.
                    String updatedStationName = DataManagerHolder.get().getStationName(id, context);
                    result.setName(updatedStationName);
                } else {
                    result.setName(name);
                }
            }

            // Without a stored subtitle the result's subtitle stays null.
            if(subtitle != null && subtitle.length() > 0)
            {
                result.setSubtitleText(subtitle);
            }

            String location = taggedPlace.optString("location");
            if(location != null && location.length() > 0)
            {
                result.setLocationString(location);
            }

            // A missing location_tag reads back as an empty string, so entries read from the file
            // never carry a null tag, which keeps the equals calls on stored tags in this class
            // from meeting null.
            result.setLocationTag(taggedPlace.optString("location_tag"));

            return result;

        } catch(Exception e) {
            // Any failure, including IllegalArgumentException from valueOf, ends here and the
            // method returns null.
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Rereads the file and returns true only when some stored entry has the same tag, key and
     * location string as the given station; a null station or tag gives false without reading the
     * file.
     */
    public static boolean isFavouriteLocation(StationSearchResult station, String tag, Context context) {

        if(station == null || tag == null) {
            return false;
        }

        ArrayList<SearchableLocation> favouriteList = getFavouriteList(context);
        for (int i = 0; i < favouriteList.size(); i++) {
            SearchableLocation faveStation = favouriteList.get(i);
            if (faveStation.getLocationTag().equals(tag) && faveStation.getKey() == (station.getKey()) && faveStation.getLocation().equals(station.getLocation())) {
                AppUtils.log("FavouriteLocationManager", "isFavouriteLocation [" + station.getKey() + " - " + tag + "] true");
                return true;
            }
        }
        AppUtils.log("FavouriteLocationManager", "isFavouriteLocation [" + station.getKey() + " - " + tag + "] false");

        return false;
    }

    /**
     * Never returns null: a missing file, or any read or parse exception, yields an empty or
     * partly filled list, and the size is logged either way.
     */
    public static ArrayList<SearchableLocation> getFavouriteList(Context context) {
        String favList;
        ArrayList<SearchableLocation> favourites = new ArrayList<>();
        try {
            // getFileStreamPath resolves the name in the same private files directory that
            // openFileInput and openFileOutput use, so the existence check refers to the file read
            // next.
            File favsFile = context.getFileStreamPath("favouriteLocations.json");
            if (favsFile != null && favsFile.exists()) {
                favList = AppUtils.readStream(context.openFileInput("favouriteLocations.json"));
                parseJsonFavouriteList(context, favList, favourites);
            } else {
                AppUtils.log("FavouriteLocationManager", "favourites file not present");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.log("FavouriteLocationManager", "getFavouriteList size = " + favourites.size());
        return favourites;
    }

    /**
     * Matches on location tag: the first stored entry with an equal tag is replaced in place,
     * otherwise the location is appended, and the whole list is then written back. A null tag
     * always appends, and a null location does nothing.
     */
    public static void addFavourite(SearchableLocation location, Context context) {
        if (location != null) {
            AppUtils.log("FavouriteLocationManager", "addFavouriteLocation [" + location.getDisplayName() + " - " + location.getLocationTag() + "]");
            ArrayList<SearchableLocation> favourites = getFavouriteList(context);

            int index = -1;
            String tag = location.getLocationTag();
            if (tag!= null) {
                // This second read holds the same contents as favourites, so the index found here
                // points at the matching entry in favourites.
                ArrayList<SearchableLocation> favouriteLocationList = getFavouriteList(context);
                for (int i = 0; i < favouriteLocationList.size(); i++) {
                    SearchableLocation station = favouriteLocationList.get(i);
                    if (station.getLocationTag().equals(tag)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index == -1) {
                AppUtils.log("FavouriteLocationManager", "addFavourite doesn't exist, adding");
                favourites.add(location);
            } else {
                AppUtils.log("FavouriteLocationManager", "favourite found, updating");
                // A new location with the same tag as an existing entry therefore overwrites that
                // entry instead of adding a second one.
                favourites.set(index, location);
            }

            // The builder drops entries whose type is not STATION or POI, so adding a Place of
            // type LOCAL_SEARCH_POI, for instance, leaves it out of the file.
            String favListBackToJson = buildJsonFavouriteList(favourites);

            try {
                // Mode 0 is MODE_PRIVATE, which truncates and rewrites the file; a write failure
                // is only printed, so the caller cannot tell that nothing was saved.
                AppUtils.writeStream(context.openFileOutput("favouriteLocations.json", 0), favListBackToJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serialises the list into the favourite_location_list shape that parseJsonFavouriteList
     * reads, skipping every entry not of type STATION or POI. Each entry holds a tagged_place
     * object, the only part read back, plus label, tag and url fields.
     */
    public static String buildJsonFavouriteList(ArrayList<SearchableLocation> list) {

        AppUtils.log("FavouriteLocationManager", "buildJsonFavouriteList");

        JSONObject object = new JSONObject();
        try {
            JSONArray favouritesArray = new JSONArray();

            for (int i = 0; i < list.size(); i++) {
                SearchableLocation baseLoc = list.get(i);
                if (baseLoc.getType() == SearchableLocation.Type.STATION || baseLoc.getType() == SearchableLocation.Type.POI) {
                    JSONObject faveObject = new JSONObject();
                    DataManager dataManager = DataManagerHolder.get();

                    JSONObject taggedPlace = new JSONObject();
                    taggedPlace.put("id", baseLoc.getKey());
                    taggedPlace.put("name", baseLoc.getDisplayName());
                    taggedPlace.put("type", baseLoc.getType());
                    // JSONObject.put with a null value removes the key, so a null subtitle or tag
                    // is absent from the output and reads back as an empty string.
                    taggedPlace.put("subtitle", baseLoc.getSubtitle());
                    taggedPlace.put("location", baseLoc.getLocation());
                    taggedPlace.put("location_tag", baseLoc.getLocationTag());
                    faveObject.put("tagged_place", taggedPlace);

                    if(baseLoc.getType() == SearchableLocation.Type.STATION) {
                        String tag = baseLoc.getLocationTag();
                        faveObject.put("label", baseLoc.getDisplayName());
                        faveObject.put("tag", tag);
                        // A station url is built from the data manager's code for the station key.
                        faveObject.put("url", "/tubemap/" + dataManager.getStationCode(baseLoc.getKey()));
                    } else {
                        String tag = baseLoc.getLocationTag();
                        faveObject.put("label", baseLoc.getDisplayName());
                        faveObject.put("tag", tag);
                        // A POI url joins P, the location string and the name with spaces turned
                        // into plus signs: location 51.5,-0.1 and name Big Ben give
                        // /tubemap/P51.5,-0.1,Big+Ben.
                        faveObject.put("url", "/tubemap/P" + baseLoc.getLocation() + "," + baseLoc.getDisplayName().replace(" ",  "+"));
                    }

                    favouritesArray.put(faveObject);
                }
            }
            object.put("favourite_location_list", favouritesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Removes every stored entry whose tag equals the given one, using the iterator's remove so
     * the loop does not throw ConcurrentModificationException. It rewrites the file even when
     * nothing matched, and a null tag does nothing.
     */
    public static void removeFavourite(Context context, String tag) {
        if(tag != null) {
            AppUtils.log("FavouriteLocationManager", "removeFavourite [" + tag + "]");
            ArrayList<SearchableLocation> favourites = getFavouriteList(context);
            Iterator<SearchableLocation> it = favourites.iterator();
            while(it.hasNext()) {
                SearchableLocation location = it.next();
                if(location.getLocationTag().equals(tag)) {
                    it.remove();
                }
            }
            String favListBackToJson = buildJsonFavouriteList(favourites);
            try {
                AppUtils.writeStream(context.openFileOutput("favouriteLocations.json", 0), favListBackToJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first stored entry tagged with FavouriteManager.HOME_KEY, or null. The entry is
     * a fresh object parsed from the file, so the extra string set here is not saved.
     */
    public static SearchableLocation getHomeLocation(Context context) {
        ArrayList<SearchableLocation> favouriteLocationList = getFavouriteList(context);
        for (SearchableLocation stationSearchResult : favouriteLocationList) {
            if (stationSearchResult.getLocationTag().equals(FavouriteManager.HOME_KEY)) {
                stationSearchResult.setExtra("home");
                return stationSearchResult;
            }
        }
        return null;
    }

    /**
     * Same lookup for WORK_KEY, marking the returned copy with the extra string work.
     */
    public static SearchableLocation getWorkLocation(Context context) {
        ArrayList<SearchableLocation> favouriteLocationList = getFavouriteList(context);
        for (SearchableLocation stationSearchResult : favouriteLocationList) {
            if (stationSearchResult.getLocationTag().equals(FavouriteManager.WORK_KEY)) {
                stationSearchResult.setExtra("work");
                return stationSearchResult;
            }
        }
        return null;
    }
}
