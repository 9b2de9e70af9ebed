/*
 * A location made of a label and latitude and longitude strings, typed LIVE_LOCATION, with no tag
 * and an empty subtitle. Only label, geoLat and geoLong cross a Parcel, in that same order in both
 * directions, so extra always comes back empty.
 */
package uk.co.teldera.isubway.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveLocation implements SearchableLocation {
    public String label, geoLat, geoLong, extra;

    /** @noinspection unused*/
    public static final Parcelable.Creator<LiveLocation> CREATOR = new android.support.v4.media.a_2(13);

    public LiveLocation(Parcel parcel) {
        label = "";
        geoLat = "";
        geoLong = "";
        extra = "";
        label = parcel.readString();
        geoLat = parcel.readString();
        geoLong = parcel.readString();
    }

    public LiveLocation() {
        label = "";
        geoLat = "";
        geoLong = "";
        extra = "";
    }

    @Override
    public final void setLocationTag(String tag) {
    }

    @Override
    public final String getLocationTag() {
        return null;
    }

    @Override
    public final String getDisplayName() {
        return label;
    }

    @Override
    public final int getKey() {
        // hashCode is not overridden, so the key is the object's identity hash and differs between
        // look-alike instances, including a copy rebuilt from a Parcel.
        return hashCode();
    }

    @Override
    public final boolean isSameLocation(SearchableLocation location) {
        // Never matches any location, not even this same instance.
        return false;
    }

    @Override
    public final String getSubtitle() {
        return "";
    }

    public final int describeContents() {
        return 0;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public final SearchableLocation.Type getType() {
        return SearchableLocation.Type.LIVE_LOCATION;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
        parcel.writeString(geoLat);
        parcel.writeString(geoLong);
    }

    @Override
    public final String getLocation() {
        // Joins the strings as stored: 51.5 and -0.1 give 51.5,-0.1, and a fresh instance gives a
        // lone comma.
        return geoLat + "," + geoLong;
    }
}
