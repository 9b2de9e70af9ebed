package uk.co.teldera.isubway.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a SearchableLocation.Type back from its ordinal, as Type.writeToParcel writes it.
 */
public final class TypeCreator implements Parcelable.Creator<SearchableLocation.Type> {
    @Override
    public SearchableLocation.Type createFromParcel(Parcel parcel) {
        return SearchableLocation.Type.values()[parcel.readInt()];
    }

    @Override
    public SearchableLocation.Type[] newArray(int size) {
        return new SearchableLocation.Type[size];
    }
}
