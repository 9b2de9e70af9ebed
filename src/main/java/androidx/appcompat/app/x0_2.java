package androidx.appcompat.app;

import java.util.ArrayList;

import app.map.Point;
import routemap.MapOverlayController;

/**
 * Kind 17: one frame of a map overlay's pulse. Each ring and the current point step on (rings
 * run 0 to 49, the centre 0 to 50), the overlay view redraws, and the next frame is posted while
 * MapOverlayView keeps it running.
 */
public final class x0_2 implements Runnable {
    public final Object target;
    public final int kind;

    public x0_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        MapOverlayController controller = (MapOverlayController) target;
        for (Point step : (ArrayList<Point>) controller.overlays) {
            step.steps = (step.steps + 1) % 50;
        }
        Point current = controller.getCurrentOverlay();
        if (current != null) {
            current.steps = (current.steps + 1) % 51;
        }
        if (controller.mapView != null) {
            controller.mapView.invalidate();
        }
        controller.handler.postDelayed(this, 40);
    }
}
