/*
 * Holds a point of interest's id, name, address parts, type label, coordinates and website, and
 * reports the POI type. Its key is the integer id, but isSameLocation ignores the id and compares
 * the lat,long text, so two entries at identical coordinates count as the same place. The Parcel
 * constructor reads the ten fields in exactly the order writeToParcel writes them, while tag and
 * extra stay in memory only.
 */
package uk.co.teldera.isubway.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PointOfInterest implements SearchableLocation {
    private int id;
    private String extra;
    private double latitude;
    private double longitude;
    private String locationTag;
    private String name;
    private String buildingName;
    private String street;
    private String town;
    private String postcode;
    private String poiType;
    private String website;
    /** @noinspection unused*/
    public static final Parcelable.Creator<PointOfInterest> CREATOR = new android.support.v4.media.a_2(16);

    public PointOfInterest(int id, String name, String buildingName, String street, String town, String postcode, String poiType, double latitude, double longitude, String website) {
        this.id = id;
        this.name = name;
        this.buildingName = buildingName;
        this.street = street;
        this.town = town;
        this.postcode = postcode;
        this.poiType = poiType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.website = website;
    }

    /**
     * The order has to mirror writeToParcel: an int id, six strings, two doubles, then website.
     * Reordering either side shifts every later field.
     */
    public PointOfInterest(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.buildingName = parcel.readString();
        this.street = parcel.readString();
        this.town = parcel.readString();
        this.postcode = parcel.readString();
        this.poiType = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.website = parcel.readString();
    }

    @Override
    public final void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    @Override
    public final String getLocationTag() {
        return this.locationTag;
    }

    public final int getId() {
        return this.id;
    }

    @Override
    public final int getKey() {
        // When FavouriteLocationManager stores this as a favourite, the id is read back through a
        // short cast, so ids above 32767 do not come back unchanged.
        return this.id;
    }

    public final String getStreet() {
        return this.street;
    }

    @Override
    public final String getDisplayName() {
        return this.name;
    }

    @Override
    public final String getSubtitle() {
        // Returns null, unlike the empty string from LiveLocation and OtherStop, and the
        // favourites builder then omits the subtitle key.
        return null;
    }

    @Override
    public final boolean isSameLocation(SearchableLocation location) {
        // Any location of type POI matches, including a StationSearchResult of type POI whose
        // stored location string is exactly this lat,long text.
        if (Type.POI == location.getType() && getLocation().equals(location.getLocation())) {
            return true;
        }
        return false;
    }

    @Override
    public final SearchableLocation.Type getType() {
        return Type.POI;
    }

    public final int describeContents() {
        return 0;
    }

    @Override
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(buildingName);
        parcel.writeString(street);
        parcel.writeString(town);
        parcel.writeString(postcode);
        parcel.writeString(poiType);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(website);
    }

    @Override
    public final String getLocation() {
        return latitude + "," + longitude;
    }
}
