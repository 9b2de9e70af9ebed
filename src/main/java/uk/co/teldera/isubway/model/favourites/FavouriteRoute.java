/*
 * Saved favourite route between two searchable locations, with a user-given name and two cached
 * route plan results. Two favourites match when both endpoints are the same location, whatever
 * their names or caches. Only the endpoints and name go through a Parcel.
 */
package uk.co.teldera.isubway.model.favourites;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

import app.route.RoutePlanResult;

import uk.co.teldera.isubway.model.SearchableLocation;

public class FavouriteRoute implements Parcelable {

	public final SearchableLocation from;
	public RoutePlanResult cachedFrom;
	public RoutePlanResult cachedTo;
	public String name;
	public final SearchableLocation to;

	public FavouriteRoute(SearchableLocation from, SearchableLocation to, String name) {
		this.from = from;
		this.to = to;
		this.name = name;
	}

	public final int describeContents() {
		return 0;
	}

	/**
	 * A null other gives false.
	 */
	public final boolean matches(FavouriteRoute other) {
		return other != null && other.from.isSameLocation(this.from) && other.to.isSameLocation(this.to);
	}

	/**
	 * cachedFrom and cachedTo are not written, so a route read back from a Parcel has both caches
	 * null.
	 */
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.from, flags);
		dest.writeParcelable(this.to, flags);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator<FavouriteRoute> CREATOR = new a_2(22);

	/**
	 * Reads from, to and name in the order writeToParcel writes them.
	 */
	public FavouriteRoute(Parcel in) {
		from = in.readParcelable(SearchableLocation.class.getClassLoader());
		to = in.readParcelable(SearchableLocation.class.getClassLoader());
		name = in.readString();
	}
}
