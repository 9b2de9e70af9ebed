/*
 * Keeps the user's favourite routes and recent locations as JSON files in app-private storage,
 * with each change reading the whole file, editing the list in memory and rewriting it.
 * toggleFavourite is the main entry point: it turns a "current location" endpoint into the nearest
 * station, checks isFavouriteRoute, then calls removeFavourite or addFavourite and refreshes the
 * button through updateFavouriteButton. Both build and parse steps pass station endpoints through
 * isStationOpen, so an entry whose station fails that check is dropped on load and on the next
 * save. Map-centre settings live separately in SharedPreferences.
 */
package uk.co.teldera.isubway.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.teldera.tube.Market.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import app.analytics.Analytics;
import app.route.RoutePlanResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.utils.AppUtils;

public final class FavouriteManager {
	/**
	 * Fetched once when the class loads and used by findStationByLocation; the other methods call
	 * DataManagerHolder.get() at each use.
	 */
	public static final DataManager dataManager = DataManagerHolder.get();
	public static FavouriteManager instance;

	public static final String HOME_KEY = "home";
	public static final String WORK_KEY = "work";

	public static final String FAVOURITE_ROUTE_KEY = "FAVOURITE_ROUTE_PARCELABLE";
	private static final String FAVOURITE_LIST_KEY = "favourite_list";
	private static final String FAVOURITES_FILENAME = "favourites.json";

	private static final String RECENT_LIST_KEY = "recent_list";
	private static final String RECENTS_FILENAME = "recents.json";

	/**
	 * Any exception, such as a malformed location string for a "current location" endpoint, is
	 * caught and printed, and the favourite state is left as far as it got. When quiet is true,
	 * the snackbar and analytics event are skipped but the button is still refreshed.
	 */
	public static void toggleFavourite(boolean quiet, final RoutePlanResult result, Context ctx, View snackBarView, ImageButton fabFav, View.OnClickListener undoListener) {
		if(result == null)
			return;
		final SearchableLocation from = result.origin;
		final SearchableLocation to = result.destination;

		try {
			SearchableLocation fromAdjusted = from;
			SearchableLocation toAdjusted = to;
			// Resolve "current location" to the nearest station
			if(fromAdjusted.getDisplayName().equalsIgnoreCase(ctx.getString(R.string.current_location)))
				fromAdjusted = findStationByLocation(ctx, parseLatLng(fromAdjusted.getLocation()));
			if(toAdjusted.getDisplayName().equalsIgnoreCase(ctx.getString(R.string.current_location)))
				toAdjusted = findStationByLocation(ctx, parseLatLng(toAdjusted.getLocation()));
			// A resolved endpoint is null when its location string does not split into exactly two
			// comma-separated parts, and then nothing is toggled.
			if(fromAdjusted == null || toAdjusted == null)
				return;

			if(isFavouriteRoute(fromAdjusted, toAdjusted, ctx)) {
				removeFavourite(fromAdjusted, toAdjusted, ctx);
				if(!quiet)
					Snackbar.make(snackBarView, R.string.favourite_removed, Snackbar.LENGTH_LONG).setAction(R.string.undo, undoListener).show();
				// Passes the unresolved result endpoints, so isFavouriteRoute does its own
				// "current location" resolution again and rereads the file.
				updateFavouriteButton(result, ctx, fabFav);
			} else {
				// New favourites created here always get an empty custom name.
				addFavourite(fromAdjusted, toAdjusted, "", ctx);
				if(!quiet) {
					Snackbar.make(snackBarView, R.string.favourite_added, Snackbar.LENGTH_LONG).setAction(R.string.undo, undoListener).show();
					Bundle bundle = new Bundle();
					bundle.putString("Station_Chosen", fromAdjusted.getLocation() + " - " + toAdjusted.getLocation());
					Analytics.logBundleEventAlt(bundle, "Set_Favourites");
				}
				updateFavouriteButton(result, ctx, fabFav);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only routes whose station endpoints pass isStationOpen are written, so saving can shrink the
	 * list. Non-station endpoints always pass. A JSONException stops the loop, and the object is
	 * serialised with whatever was added before it.
	 */
	public static String buildJsonFavouriteList(ArrayList<FavouriteRoute> srcList) {
		AppUtils.log("FavouriteManager", "buildJsonFavouriteList");
		JSONObject groups = new JSONObject();
		try {
			JSONArray favouritesList = new JSONArray();
			for(int j = 0; j < srcList.size(); j++) {
				FavouriteRoute route = srcList.get(j);
				SearchableLocation from = route.from;
				SearchableLocation to = route.to;

				boolean fromOpen = true;
				if(from.getType() == SearchableLocation.Type.STATION)
					fromOpen = isStationOpen(from);
				boolean toOpen = true;
				if(to.getType() == SearchableLocation.Type.STATION)
					toOpen = isStationOpen(to);

				if(fromOpen && toOpen) {
					JSONObject favourite = new JSONObject();
					favourite.put("CustomRouteName", route.name);
					JSONObject fromJson = new JSONObject();
					fromJson.put("id", from.getKey());
					fromJson.put("name", from.getDisplayName());
					fromJson.put("type", from.getType());
					fromJson.put("subtitle", from.getSubtitle());
					fromJson.put("location", from.getLocation());
					favourite.put("from", fromJson);
					JSONObject toJson = new JSONObject();
					toJson.put("id", to.getKey());
					toJson.put("name", to.getDisplayName());
					toJson.put("type", to.getType());
					toJson.put("subtitle", to.getSubtitle());
					toJson.put("location", to.getLocation());
					favourite.put("to", toJson);
					favouritesList.put(favourite);
				}
			}

			groups.put(FAVOURITE_LIST_KEY, favouritesList);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return groups.toString();
	}

	/**
	 * A missing file or any read or parse error yields an empty list, or the entries parsed before
	 * the error, never null.
	 */
	public static ArrayList<FavouriteRoute> getFavouriteList(final Context ctx) {
		final ArrayList<FavouriteRoute> favouriteList = new ArrayList<>();
		try {
			File f = ctx.getFileStreamPath(FAVOURITES_FILENAME);
			boolean fileExists = false;
			if(f != null && f.exists())
				fileExists = true;
			if(fileExists) {
				FileInputStream inputStream = ctx.openFileInput(FAVOURITES_FILENAME);
				String buf = AppUtils.readStream(inputStream);
				parseJsonFavouriteList(ctx, buf, favouriteList);
			} else
				AppUtils.log("FavouriteManager", "favourites file not present");
		} catch(Exception e) {
			e.printStackTrace();
		}
		AppUtils.log("FavouriteManager", "getFavouriteList size = " + favouriteList.size());
		return favouriteList;
	}

	/**
	 * Clears the caller's list first, then appends entries in file order. A JSONException on one
	 * entry ends the loop, so the list keeps only the entries before it.
	 */
	public static void parseJsonFavouriteList(Context ctx, String data, final ArrayList<FavouriteRoute> list) {
		AppUtils.log("FavouriteManager", "parseJsonFavouriteList");
		try {
			list.clear();
			JSONObject jObj = new JSONObject(data);
			JSONArray favouriteList = jObj.getJSONArray(FAVOURITE_LIST_KEY);
			for(int k = 0; k < favouriteList.length(); k++) {
				JSONObject fromTo = favouriteList.getJSONObject(k);
				JSONObject xFrom = fromTo.getJSONObject("from");
				StationSearchResult from = parseStation(xFrom, ctx);
				JSONObject xTo = fromTo.getJSONObject("to");
				StationSearchResult to = parseStation(xTo, ctx);
				// Entries saved without a custom name load with an empty one.
				String favName = fromTo.optString("CustomRouteName", "");

				// parseStation returns null for a malformed endpoint, and such a route is skipped
				// rather than aborting the whole parse.
				if(from != null && to != null) {
					boolean fromOpen = true;
					if(from.getType() == SearchableLocation.Type.STATION)
						fromOpen = isStationOpen(from);
					boolean toOpen = true;
					if(to.getType() == SearchableLocation.Type.STATION)
						toOpen = isStationOpen(to);

					if(fromOpen && toOpen) {
						FavouriteRoute fav = new FavouriteRoute(from, to, favName);
						if(AppUtils.debug)
							Log.v("FavouriteManager", "parsed [" + from.getDisplayName() + " - " + to.getDisplayName() + "]");
						list.add(fav);
					}
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the current file, puts the new route at index 0 unless one with the same endpoint
	 * display names already exists, and rewrites the file. In both cases the file is rewritten, so
	 * the isStationOpen filter in buildJsonFavouriteList is applied to all existing entries as
	 * well.
	 */
	public static void addFavourite(SearchableLocation from, SearchableLocation to, String name, Context ctx) {
		if(from == null || to == null)
			return;
		AppUtils.log("FavouriteManager", "addFavourite [" + from.getDisplayName() + " - " + to.getDisplayName() + "]");
		FavouriteRoute fav = new FavouriteRoute(from, to, name);
		ArrayList<FavouriteRoute> favouriteList = getFavouriteList(ctx);
		// isFavouriteRoute reads the file a second time, separately from favouriteList above.
		if(!isFavouriteRoute(from, to, ctx)) {
			AppUtils.log("FavouriteManager", "addFavourite doesn't exist, adding");
			favouriteList.add(0, fav);
		} else
			AppUtils.log("FavouriteManager", "addFavourite exists, not adding");
		String json = buildJsonFavouriteList(favouriteList);
		try {
			// MODE_PRIVATE replaces the file's contents rather than appending.
			FileOutputStream fos = ctx.openFileOutput(FAVOURITES_FILENAME, Context.MODE_PRIVATE);
			AppUtils.writeStream(fos, json);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matching is by display name. A match is moved to the front as the new object, so [A, B, C]
	 * plus B gives [B, A, C]. Otherwise the item is prepended after dropping the eighth entry when
	 * the list already holds eight. The list is loaded through getRecentList, which returns at
	 * most three entries.
	 */
	public static void addRecent(SearchableLocation recent, Context ctx) {
		AppUtils.log("FavouriteManager", "addRecent [" + recent.getDisplayName() + "]");
		ArrayList<SearchableLocation> recentList = getRecentList(ctx);
		boolean foundRecent = false;
		for(SearchableLocation s : recentList) {
			if(recent.getDisplayName().equals(s.getDisplayName())) {
				recentList.remove(s);
				recentList.add(0, recent);
				foundRecent = true;
				break;
			}
		}
		if(!foundRecent) {
			if(recentList.size() == 8)
				recentList.remove(7);
			recentList.add(0, recent);
		}
		AppUtils.log("FavouriteManager", "buildJsonRecentList");
		JSONObject groups = new JSONObject();
		try {
			JSONArray recentArray = new JSONArray();
			for(int j = 0; j < recentList.size(); j++) {
				SearchableLocation item = recentList.get(j);
				boolean open = true;
				if(item.getType() == SearchableLocation.Type.STATION)
					open = isStationOpen(item);
				if(open) {
					JSONObject recents = new JSONObject();
					// The stored order mirrors the array position; parseJsonRecentList ignores it
					// and relies on array order.
					recents.put("order", j);
					recents.put("id", item.getKey());
					recents.put("name", item.getDisplayName());
					recents.put("type", item.getType());
					recents.put("subtitle", item.getSubtitle());
					recents.put("location", item.getLocation());
					recentArray.put(recents);
				}
			}
			groups.put(RECENT_LIST_KEY, recentArray);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		String json = groups.toString();
		try {
			FileOutputStream fos = ctx.openFileOutput(RECENTS_FILENAME, Context.MODE_PRIVATE);
			AppUtils.writeStream(fos, json);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a fresh copy of the first three parsed entries, so a file holding five yields the
	 * first three and one holding two yields both.
	 */
	public static ArrayList<SearchableLocation> getRecentList(final Context ctx) {
		final ArrayList<SearchableLocation> list = new ArrayList<>();
		try {
			File f = ctx.getFileStreamPath(RECENTS_FILENAME);
			boolean fileExists = false;
			if(f != null && f.exists())
				fileExists = true;
			if(fileExists) {
				FileInputStream inputStream = ctx.openFileInput(RECENTS_FILENAME);
				String buf = AppUtils.readStream(inputStream);
				parseJsonRecentList(buf, list);
			} else
				AppUtils.log("FavouriteManager", "favourites file not present");
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The copy detaches the result from the subList view of the parsed list.
		return new ArrayList<>(list.subList(0, Math.min(3, list.size())));
	}

	public static void parseJsonRecentList(String data, final ArrayList<SearchableLocation> list) {
		AppUtils.log("FavouriteManager", "parseJsonRecentList");
		try {
			list.clear();
			JSONObject jObj = new JSONObject(data);
			JSONArray recentList = jObj.getJSONArray(RECENT_LIST_KEY);
			for(int k = 0; k < recentList.length(); k++) {
				JSONObject station = recentList.getJSONObject(k);
				SearchableLocation.Type type = SearchableLocation.Type.valueOf(station.getString("type"));
				// The stored id is narrowed to short, so values outside the short range wrap;
				// 40000 becomes -25536.
				short id = (short)station.getInt("id");
				String name = station.getString("name");
				String sub = station.optString("subtitle");
				StationSearchResult result = new StationSearchResult(name, id, type);
				if(sub != null && sub.length() > 0)
					result.setSubtitleText(sub);

				String loc = station.optString("location");
				if(loc != null && loc.length() > 0)
					result.setLocationString(loc);

				// Non-station entries are always kept, and station entries are kept only when
				// isStationOpen returns true.
				if(isStationOpen(result) || type != SearchableLocation.Type.STATION) {
					list.add(result);
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the first route whose from and to display names both match exactly,
	 * case-sensitively, then rewrites the file. If none match, the file is still rewritten with
	 * the isStationOpen filter applied.
	 */
	public static void removeFavourite(SearchableLocation from, SearchableLocation to, Context ctx) {
		if(from == null || to == null)
			return;
		AppUtils.log("FavouriteManager", "removeFavourite [" + from.getDisplayName() + " - " + to.getDisplayName() + "]");
		ArrayList<FavouriteRoute> list = getFavouriteList(ctx);
		for(FavouriteRoute f : list) {
			if(f.from.getDisplayName().equals(from.getDisplayName()) && f.to.getDisplayName().equals(to.getDisplayName())) {
				list.remove(f);
				break;
			}
		}
		String json = buildJsonFavouriteList(list);

		try {
			FileOutputStream fos = ctx.openFileOutput(FAVOURITES_FILENAME, Context.MODE_PRIVATE);
			AppUtils.writeStream(fos, json);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by exact, case-sensitive display names of both endpoints against each saved route.
	 */
	public static boolean isFavouriteRoute(SearchableLocation from, SearchableLocation to, Context ctx) {
		if(from != null && to != null) {
			ArrayList<FavouriteRoute> list = getFavouriteList(ctx);
			for(FavouriteRoute f : list) {
				// Resolution runs inside the loop, so with an empty favourites list the arguments
				// are never resolved and the result is false. After the first pass the resolved
				// name no longer equals "current location", so later passes leave it unchanged.
				if(from.getDisplayName().equalsIgnoreCase(ctx.getResources().getString(R.string.current_location)))
					from = findStationByLocation(ctx, parseLatLng(from.getLocation()));
				if(to.getDisplayName().equalsIgnoreCase(ctx.getResources().getString(R.string.current_location)))
					to = findStationByLocation(ctx, parseLatLng(to.getLocation()));
				// An endpoint that cannot be resolved ends the search with false.
				if(from == null || to == null)
					break;
				if(f.from.getDisplayName().equals(from.getDisplayName()) && f.to.getDisplayName().equals(to.getDisplayName())) {
					AppUtils.log("FavouriteManager", "isFavouriteRoute [" + from.getDisplayName() + " - " + to.getDisplayName() + "] true");
					return true;
				}
			}
		}
		if(from != null && to != null)
			AppUtils.log("FavouriteManager", "isFavouriteRoute [" + from.getDisplayName() + " - " + to.getDisplayName() + "] false");
		return false;
	}

	/**
	 * Reloads the favourites file through isFavouriteRoute each call. A favourite shows the
	 * sidenav favourites icon tinted with colorOnPrimary; otherwise the ic_favourites icon with
	 * the table-row colour applied to the button.
	 */
	public static void updateFavouriteButton(final RoutePlanResult result, Context ctx, ImageButton fabFav) {
		if(isFavouriteRoute(result.origin, result.destination, ctx)) {
			PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(ctx, R.color.colorOnPrimary), PorterDuff.Mode.SRC_ATOP);
			// mutate() gives this drawable its own state, so the colour filter does not change
			// other users of the same resource.
			Drawable themedIcon = ContextCompat.getDrawable(ctx, R.drawable.icon_sidenav_favourites).mutate();
			themedIcon.setColorFilter(filter);
			fabFav.setImageDrawable(themedIcon);
			fabFav.setColorFilter(ctx.getColor(R.color.colorOnPrimary));
		} else {
			PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(ctx, R.color.colorOnPrimary), PorterDuff.Mode.SRC_ATOP);
			Drawable themedIcon = ContextCompat.getDrawable(ctx, R.drawable.ic_favourites).mutate();
			themedIcon.setColorFilter(filter);
			fabFav.setImageDrawable(themedIcon);
			fabFav.setColorFilter(ctx.getColor(R.color.generic_table_row_colour));
		}
	}

	/**
	 * Returns null on any failure, such as a missing field or a type string that
	 * SearchableLocation.Type.valueOf rejects. For stations, the name comes from DataManagerHolder.get().getStationName(id,
	 * ctx) rather than the stored value.
	 */
	public static StationSearchResult parseStation(JSONObject station, Context ctx) {
		StationSearchResult result = null;
		try {
			SearchableLocation.Type type = SearchableLocation.Type.valueOf(station.getString("type"));
			// Throws for a missing or non-numeric id, which the catch below turns into a null
			// result.
			short id = (short)station.getInt("id");
			String name = station.getString("name");
			String sub = station.optString("subtitle");
			result = new StationSearchResult(name, id, type);
			// Station names are looked up by id each time, so a renamed station shows its current
			// name instead of the saved one.
			if(result.getType() == SearchableLocation.Type.STATION)
				result.setName(DataManagerHolder.get().getStationName(id, ctx));
			else
				result.setName(name);

			if(sub != null && sub.length() > 0)
				result.setSubtitleText(sub);

			String loc = station.optString("location");
			if(loc != null && loc.length() > 0)
				result.setLocationString(loc);

		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Returns true only for a STATION whose key is not -1, has stop data, and has stepFree set;
	 * every non-station type returns false, so callers test the type first.
	 */
	public static boolean isStationOpen(SearchableLocation s) {
		if(s.getType() == SearchableLocation.Type.STATION) {
			DataManager dm = DataManagerHolder.get();
			int key = s.getKey();
			Boolean open = false;
			if(key != -1)
				open = dm.getStation(key) != null && dm.getStation(key).stepFree;
			return open;
		}
		return false;
	}

	/**
	 * Returns null when latLng is null. Otherwise it builds a STATION result from the nearest
	 * station's name and code.
	 */
	public static StationSearchResult findStationByLocation(Context ctx, LatLng latLng) {
		StationSearchResult sl = null;
		if(latLng != null) {
			int closest = dataManager.findNearestStation(latLng, 0);
			StopData sd = dataManager.getStation(closest);
			// The station code is narrowed to short, matching the ids read by parseStation.
			sl = new StationSearchResult(DataManagerHolder.get().getStationName(closest, ctx), (short)sd.code, SearchableLocation.Type.STATION);
		}
		return sl;
	}

	/**
	 * Expects exactly "lat,lng": "51.5,-0.12" becomes LatLng(51.5, -0.12), while "51.5" or "1,2,3"
	 * give null. Non-numeric parts throw NumberFormatException.
	 */
	public static LatLng parseLatLng(String latLngStr) {
		String[] split = latLngStr.split(",");
		LatLng latLng = null;
		if(split.length == 2)
			latLng = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
		return latLng;
	}

	/**
	 * apply() writes asynchronously, but the new value is visible to reads through the same
	 * preferences at once.
	 */
	public static void setMapCentre(Context ctx, String mapCentre) {
		SharedPreferences.Editor spe = ctx.getSharedPreferences("LineNotificationPrefs", 0).edit();
		spe.putString("MapCentreSetting", mapCentre);
		spe.apply();
	}

	/**
	 * A set is_centered_on_home flag is a one-shot request. The flag stores HOME_KEY as the map
	 * centre, is cleared, and returns HOME_KEY, so later calls read the stored setting.
	 */
	public static String getMapCentre(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("LineNotificationPrefs", 0);
		SharedPreferences homePrefs = ctx.getSharedPreferences("tagged_places", 0);

		if(homePrefs.getBoolean("is_centered_on_home", false)) {
			setMapCentre(ctx, HOME_KEY);
			SharedPreferences.Editor spe = ctx.getSharedPreferences("tagged_places", 0).edit();
			spe.putBoolean("is_centered_on_home", false);
			spe.apply();
			return HOME_KEY;
		}

		// Falls back to "default" when no centre has been stored.
		return sp.getString("MapCentreSetting", "default");
	}

	/**
	 * Returns -1 when no station has been stored under MapCentreStation.
	 */
	public static int getMapCentreStation(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("LineNotificationPrefs", 0);

		return sp.getInt("MapCentreStation", -1);
	}

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static FavouriteManager getInstance() {
		if(instance == null)
			instance = new FavouriteManager();
		return instance;
	}
}
