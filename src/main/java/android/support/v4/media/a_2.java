package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.teldera.isubway.model.PointOfInterest;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.RouteNode;

/**
 * Parcelable.Creator shared by the model classes; the kind picks the class (16 PointOfInterest,
 * 17 StationSearchResult, 19 RouteNode).
 */
public final class a_2 implements Parcelable.Creator {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 16:
                return new PointOfInterest(parcel);
            case 17:
                return new StationSearchResult(parcel);
            case 19:
                return new RouteNode(parcel);
            default:
                throw new IllegalStateException("no creator of kind " + this.kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 16:
                return new PointOfInterest[size];
            case 17:
                return new StationSearchResult[size];
            case 19:
                return new RouteNode[size];
            default:
                throw new IllegalStateException("no creator of kind " + this.kind);
        }
    }
}
