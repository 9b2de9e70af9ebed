/*
 * A named place with an optional address and coordinates, typed LOCAL_SEARCH_POI unless a subclass
 * overrides getType. Its key is its hashCode, built from name and address. Two places with equal
 * name and address therefore share a key, and isSameLocation treats them as one when their types
 * agree. The Parcel constructor reads latitude, longitude, name and address in the order
 * writeToParcel writes them; tag and extra are not carried.
 */
package uk.co.teldera.isubway.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Place implements SearchableLocation {

    private String address;
    private String extra;
    private String locationTag;
    private double latitude;
    private double longitude;
    private String name;
    /** @noinspection unused*/
    public static final Parcelable.Creator<Place> CREATOR = new android.support.v4.media.a_2(15);

    public Place() {
    }

    public final String getName() {
        return name;
    }

    @Override
    public final int getKey() {
        return hashCode();
    }

    @Override
    public final void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    @Override
    public final String getLocationTag() {
        return this.locationTag;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /** @noinspection unused*/
    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public final String getSubtitle() {
        return address;
    }

    @Override
    public final String getDisplayName() {
        return this.name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean isSameLocation(SearchableLocation location) {
        if (this.getType() == location.getType() && hashCode() == location.getKey()) {
            return true;
        }
        return false;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Not final, and CurrentLocation overrides it with its own type.
     */
    @Override
    public SearchableLocation.Type getType() {
        return SearchableLocation.Type.LOCAL_SEARCH_POI;
    }

    /**
     * Example: name A (hash 65) gives 715, and address B (hash 66) adds 726 for a total of 1441. A
     * null address adds nothing, but a null name throws NullPointerException, and so does getKey.
     */
    public int hashCode() {
        int hash = (this.name.hashCode() * 11) + 0;
        return this.address != null ? hash + (this.address.hashCode() * 11) : hash;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(name);
        parcel.writeString(address);
    }

    public Place(Parcel parcel) {
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.name = parcel.readString();
        this.address = parcel.readString();
    }

    @Override
    public final String getLocation() {
        return latitude + "," + longitude;
    }
}
