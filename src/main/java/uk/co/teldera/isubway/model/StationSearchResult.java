/*
 * A search result identified by a short id and a Type that may be any constant;
 * FavouriteLocationManager builds every entry it reads from the favourites file as one of these.
 * getKey widens the id, and isSameLocation compares type and id. Only id, name, type name and
 * location string cross a Parcel, while subtitle, tag and both extra fields do not.
 */
package uk.co.teldera.isubway.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StationSearchResult implements SearchableLocation {
    private SearchableLocation.Type locationType;
    private String extraString;
    /**
     * A numeric extra, separate from the extraString that setExtra fills; it starts at 0 and
     * nothing in this class changes it.
     */
    public float extra;
    private short id;
    private String subtitleText;
    private String locationTag;
    private String name;
    private String locationString;
    /** @noinspection unused*/
    public static final Parcelable.Creator<StationSearchResult> CREATOR = new android.support.v4.media.a_2(17);

    public StationSearchResult(Parcel parcel) {
        this.locationString = "";
        this.extra = 0.0f;
        // The id was written as an int, so the cast restores the same short value.
        this.id = (short) parcel.readInt();
        this.name = parcel.readString();
        // The type travels as its name, so unlike Type's own ordinal parcelling it survives
        // reordering of the constants; an unknown name makes valueOf throw.
        this.locationType = SearchableLocation.Type.valueOf(parcel.readString());
        this.locationString = parcel.readString();
    }

    public StationSearchResult(String name, short id, SearchableLocation.Type locationType) {
        this.locationString = "";
        this.extra = 0.0f;
        this.name = name;
        this.id = id;
        this.locationType = locationType;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSubtitleText(String text) {
        this.subtitleText = text;
    }

    @Override
    public final void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    @Override
    public final String getLocationTag() {
        return this.locationTag;
    }

    public final int describeContents() {
        return 0;
    }

    public final short getId() {
        return this.id;
    }

    @Override
    public final String getDisplayName() {
        return this.name;
    }

    @Override
    public final String getSubtitle() {
        return this.subtitleText;
    }

    @Override
    public final int getKey() {
        return this.id;
    }

    @Override
    public final boolean isSameLocation(SearchableLocation location) {
        // Example: a STATION with id 12 matches another location of type STATION whose getKey is
        // 12, while a POI with key 12 does not.
        if (this.locationType == location.getType() && this.id == location.getKey()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setExtra(String extra) {
        this.extraString = extra;
    }

    @Override
    public final SearchableLocation.Type getType() {
        return this.locationType;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(locationType.name());
        parcel.writeString(locationString);
    }

    public final String toString() {
        return "Name: " + this.name + ", Id: " + this.id;
    }

    public final void setLocationString(String location) {
        this.locationString = location;
    }

    /**
     * Empty until set; FavouriteLocationManager sets it only from a non-empty stored location.
     */
    @Override
    public final String getLocation() {
        return this.locationString;
    }
}
