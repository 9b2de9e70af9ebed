package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.teldera.isubway.model.LiveLocation;
import uk.co.teldera.isubway.model.OtherStop;
import uk.co.teldera.isubway.model.Place;
import uk.co.teldera.isubway.model.PointOfInterest;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.RouteNode;
import uk.co.teldera.isubway.model.departureboards.Departure;
import uk.co.teldera.isubway.model.departureboards.Platform;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;

/**
 * Parcelable.Creator shared by the model classes; the kind picks the class (13 LiveLocation, 14 OtherStop,
 * 15 Place, 16 PointOfInterest, 17 StationSearchResult, 19 RouteNode, 20 Departure, 21 Platform,
 * 22 FavouriteRoute).
 */
public final class a_2 implements Parcelable.Creator {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 13:
                return new LiveLocation(parcel);
            case 14:
                // OtherStop writes latitude, longitude and name only.
                OtherStop stop = new OtherStop();
                stop.setLatitude(parcel.readDouble());
                stop.setLongitude(parcel.readDouble());
                stop.setName(parcel.readString());
                return stop;
            case 15:
                return new Place(parcel);
            case 16:
                return new PointOfInterest(parcel);
            case 17:
                return new StationSearchResult(parcel);
            case 19:
                return new RouteNode(parcel);
            case 20:
                return new Departure(parcel);
            case 21:
                return new Platform(parcel);
            case 22:
                return new FavouriteRoute(parcel);
            default:
                throw new IllegalStateException("no creator of kind " + this.kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 13:
                return new LiveLocation[size];
            case 14:
                return new OtherStop[size];
            case 15:
                return new Place[size];
            case 16:
                return new PointOfInterest[size];
            case 17:
                return new StationSearchResult[size];
            case 19:
                return new RouteNode[size];
            case 20:
                return new Departure[size];
            case 21:
                return new Platform[size];
            case 22:
                return new FavouriteRoute[size];
            default:
                throw new IllegalStateException("no creator of kind " + this.kind);
        }
    }
}
