/*
 * Parcelable departure-board platform: a name and the list of departures shown for it.
 */
package uk.co.teldera.isubway.model.departureboards;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

import java.util.ArrayList;

public class Platform implements Parcelable {

	public ArrayList<Departure> departures;
	public String platformName;
	
	public Platform() {
		departures = new ArrayList<Departure>();
		// The name stays null until a caller sets it.
		platformName = null;
	}
	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(departures);
		dest.writeString(platformName);
	}

	public static final Parcelable.Creator<Platform> CREATOR = new a_2(21);

	/**
	 * Reads the departure list and then the name, matching the order writeToParcel writes them;
	 * Departure.CREATOR rebuilds each departure.
	 */
	public Platform(Parcel in) {
		departures = new ArrayList<Departure>();
		in.readTypedList(departures, Departure.CREATOR);
		platformName = in.readString();
	}
}
