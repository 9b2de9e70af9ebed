package uk.co.teldera.isubway.model.departureboards;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

/**
 * One departure of a platform board: its destination, the minutes until it leaves (as text) and
 * the service's code.
 */
public class Departure implements Parcelable {
	public String name;
	public String time;
	public String sdgCode;

	public Departure() {
	}

	public Departure(Parcel in) {
		name = in.readString();
		time = in.readString();
		sdgCode = in.readString();
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(time);
		dest.writeString(sdgCode);
	}

	public static final Parcelable.Creator<Departure> CREATOR = new a_2(20);
}
