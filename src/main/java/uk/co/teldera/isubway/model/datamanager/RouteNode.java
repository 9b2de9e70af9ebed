/*
 * Parcelable route-search node built on RouteNodeBase. Writing a node also writes its whole chain
 * of predecessor nodes recursively, and the Parcel constructor reads the fields back in the same
 * order to rebuild that chain.
 */
package uk.co.teldera.isubway.model.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteNode extends RouteNodeBase implements Parcelable {
    public final int describeContents() {
        return 0;
    }

    final public static Creator<RouteNode> CREATOR = new android.support.v4.media.a_2(19);

    public RouteNode(short nodeIndex) {
        super(nodeIndex);
    }

    public RouteNode(Parcel in) {
        // nodeIndex and prevLinkIndex travel as ints and are narrowed back to short.
        super((short)in.readInt());
        cost = in.readInt();
        prevRouteNode = in.readParcelable(RouteNode.class.getClassLoader());
        prevLinkIndex = (short)in.readInt();
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nodeIndex);
        dest.writeInt(cost);
        // prevRouteNode must be a RouteNode or null, otherwise this cast throws
        // ClassCastException.
        dest.writeParcelable((RouteNode) prevRouteNode, 1);
        dest.writeInt(prevLinkIndex);
    }
}
