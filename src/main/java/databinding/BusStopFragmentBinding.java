package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * The views of bus_stop_fragment that the bus stops screen uses.
 */
public final class BusStopFragmentBinding {
    public final LinearLayout root;
    public final TextView busRouteIdText;
    public final MaterialCardView busRouteNumbers;
    public final NestedScrollView busServicesScroll;
    public final MapView busStopMap;
    public final FlexboxLayout busStopServices;
    public final MaterialToolbar busStopToolBar;
    public final CircularProgressIndicator busserviceLoadingProgress;
    public final MaterialCardView getLiveBusDepartures;
    public final MaterialButton refreshBusButton;

    public BusStopFragmentBinding(LinearLayout root, TextView busRouteIdText, MaterialCardView busRouteNumbers,
            NestedScrollView busServicesScroll, MapView busStopMap, FlexboxLayout busStopServices,
            MaterialToolbar busStopToolBar, CircularProgressIndicator busserviceLoadingProgress,
            MaterialCardView getLiveBusDepartures, MaterialButton refreshBusButton) {
        this.root = root;
        this.busRouteIdText = busRouteIdText;
        this.busRouteNumbers = busRouteNumbers;
        this.busServicesScroll = busServicesScroll;
        this.busStopMap = busStopMap;
        this.busStopServices = busStopServices;
        this.busStopToolBar = busStopToolBar;
        this.busserviceLoadingProgress = busserviceLoadingProgress;
        this.getLiveBusDepartures = getLiveBusDepartures;
        this.refreshBusButton = refreshBusButton;
    }
}
