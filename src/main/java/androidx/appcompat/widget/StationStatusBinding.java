package androidx.appcompat.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Views of the station status card (station_status) of the departure boards.
 */
public final class StationStatusBinding {
    public final LinearLayout root;
    public final ImageView stationStatusArrow;
    public final MaterialCardView stationStatusCard;
    public final LinearLayout stationStatusDetailView;
    public final TextView stationStatusDetails;
    public final TextView statusInfoMessage;
    public final CircularProgressIndicator statusLoadingProgress;

    public StationStatusBinding(LinearLayout root, ImageView stationStatusArrow, MaterialCardView stationStatusCard,
            LinearLayout stationStatusDetailView, TextView stationStatusDetails, TextView statusInfoMessage,
            CircularProgressIndicator statusLoadingProgress) {
        this.root = root;
        this.stationStatusArrow = stationStatusArrow;
        this.stationStatusCard = stationStatusCard;
        this.stationStatusDetailView = stationStatusDetailView;
        this.stationStatusDetails = stationStatusDetails;
        this.statusInfoMessage = statusInfoMessage;
        this.statusLoadingProgress = statusLoadingProgress;
    }
}
