/*
 * A stop holding a name and coordinates whose type is LOCAL_SEARCH_POI, since nothing reassigns
 * the type field. Its identity comes from Object's hash: getKey returns it, and isSameLocation
 * compares it with the other location's key, so a match normally needs the same instance. Code,
 * mode type and extra are only stored, and the tag is returned but none of these four cross a
 * Parcel.
 */
package uk.co.teldera.isubway.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OtherStop implements SearchableLocation {

    private String code;
    private String extra;
    private double latitude;
    private double longitude;
    private String modeType;
    private String name;
    private String locationTag;
    /** @noinspection unused*/
    public static final Parcelable.Creator<Place> CREATOR = new android.support.v4.media.a_2(14);

    private SearchableLocation.Type type = SearchableLocation.Type.LOCAL_SEARCH_POI;

    public OtherStop() {
    }

    @Override
    public final void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    @Override
    public final String getLocationTag() {
        return this.locationTag;
    }

    @Override
    public final String getDisplayName() {
        return this.name;
    }

    @Override
    public final String getSubtitle() {
        return "";
    }

    @Override
    public final int getKey() {
        return hashCode();
    }

    @Override
    public final boolean isSameLocation(SearchableLocation location) {
        if (this.type == location.getType() && hashCode() == location.getKey()) {
            return true;
        }
        return false;
    }

    public final int describeContents() {
        return 0;
    }

    @Override
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public final SearchableLocation.Type getType() {
        return this.type;
    }

    /** @noinspection unused*/
    public final void setName(String name) {
        this.name = name;
    }

    /** @noinspection unused*/
    public final void setCode(String code) {
        this.code = code;
    }

    /** @noinspection unused*/
    public final void setModeType(String modeType) {
        this.modeType = modeType;
    }

    /**
     * Only latitude, longitude and name are written, in that order, and any reader has to take
     * them back in the same order.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(name);
    }

    @Override
    public final String getLocation() {
        // Doubles print through Double.toString: 51.5 and -0.1 give 51.5,-0.1, and unset
        // coordinates give 0.0,0.0.
        return latitude + "," + longitude;
    }
}
