/*
 * The shared contract for searchable locations: name, subtitle, tag, an int key, a location string
 * and a Type, plus Parcelable and Serializable. Type parcels itself by ordinal, so inserting or
 * reordering constants changes what values written earlier mean.
 */
package uk.co.teldera.isubway.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public interface SearchableLocation extends Parcelable, Serializable {
    void setExtra(String extra);

    void setLocationTag(String tag);

    String getLocationTag();

    String getDisplayName();

    String getSubtitle();

    int getKey();

    boolean isSameLocation(SearchableLocation location);

    Type getType();

    String getLocation();

    enum Type implements Parcelable {
        STATION,
        POI,
        LOCAL_SEARCH_POI,
        LIVE_LOCATION,
        CURRENT_LOCATION,
        OTHER_STOP,
        SECTION_HEADING;

        public static final Parcelable.Creator<SearchableLocation.Type> CREATOR = new TypeCreator();

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(ordinal());
        }
    }
}
