/*
 * Holds a map overlay view, a Handler bound to the creating thread's Looper, a refresh task, an
 * overlay list and paints, and tracks one current overlay point; subclasses override clearCurrent,
 * getAccentColor and getCurrentOverlay.
 */
package routemap;

import android.graphics.Paint;
import android.os.Handler;

import androidx.appcompat.app.x0_2;

import com.teldera.tube.Market.R;

import java.util.ArrayList;

import app.map.Point;

import uk.co.teldera.isubway.ui.map.MapOverlayView;

public class MapOverlayController {
    public MapOverlayView mapView = null;
    public final Handler handler = new Handler();
    public final x0_2 refreshTask = new x0_2(this, 17);
    public final ArrayList overlays = new ArrayList<>();
    public Paint outlinePaint = null;
    public Paint markerPaint = null;
    public Paint labelPaint = null;
    public Paint routePaint = null;
    public Point currentOverlay = null;

    public void clearCurrent() {
        this.currentOverlay = null;
    }

    public int getAccentColor() {
        // Returns a color resource id, not a resolved color.
        return R.color.colorAccent;
    }

    public Point getCurrentOverlay() {
        return this.currentOverlay;
    }
}
