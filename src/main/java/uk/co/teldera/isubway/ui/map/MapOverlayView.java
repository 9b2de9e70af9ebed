/*
 * Draws a pulsing marker for the current point of each MapOverlayController in its list, on top of
 * the tile view. TileView.onDraw pushes the visible origin, the clip offset and the scale into the
 * offset, centre and scale fields and then invalidates this view. onDraw uses those values to turn
 * each point's map coordinates into screen pixels. Animation runs on each controller's own handler
 * and refresh task, which startAnimating posts and stopAnimating removes. The route plan
 * controller and the selected station controller are told apart by type.
 */
package uk.co.teldera.isubway.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.teldera.tube.Market.R;

import java.util.ArrayList;

import app.map.OverlayStyle;
import app.map.Point;

import uk.co.teldera.isubway.utils.AppUtils;

import routemap.MapOverlayController;
import routemap.RoutePlanController;

import androidx.core.content.ContextCompat;

/**
 * Draws the map overlays above the map tiles.
 */
public class MapOverlayView extends View {

    /**
     * Guards startAnimating and stopAnimating, so refresh tasks are posted only on a start from
     * rest and removed only while running.
     */
    public boolean animating;
    /**
     * Holds MapOverlayController instances, and every method casts it to that type. It stays null
     * when the view is built in the layout editor.
     */
    public ArrayList overlays;
    public Paint paint;
    /**
     * Set by TileView.onDraw: offset receives the visible rectangle's origin and centre receives
     * the tile clip offset. Their sum is the map coordinate at the view's top-left corner.
     */
    public OverlayStyle centre, offset;
    /**
     * The tile view's canvas scale, used to turn map distances into pixels.
     */
    public float scale;

    public MapOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // In edit mode the list and paint are left null; onDraw checks isInEditMode before
        // touching them.
        synchronized (this) {
            if (!isInEditMode()) {
                overlays = new ArrayList<>();
                paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
            }
        }
    }

    /**
     * Clears all map overlays.
     */
    public final synchronized void clearOverlays() {
        // Current points are cleared on every controller before the list is emptied, so no
        // controller keeps a point after leaving the view.
        updateOverlays();
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        overlays.clear();
    }

    /**
     * Clears current map overlays.
     */
    public final synchronized void updateOverlays() {
        for (MapOverlayController overlay : (ArrayList<MapOverlayController>) overlays) {
            overlay.clearCurrent();
        }
    }

    /**
     * Starts animating.
     */
    public final synchronized void startAnimating() {
        // Tasks are posted only when not already animating, so repeated calls do not queue
        // duplicates on the handlers.
        if (!animating) {
            for (MapOverlayController overlay : (ArrayList<MapOverlayController>) overlays) {
                overlay.handler.post(overlay.refreshTask);
            }
            animating = true;
        }
    }

    /**
     * Stops animating.
     */
    public final synchronized void stopAnimating() {
        if (animating) {
            animating = false;
            for (MapOverlayController overlay : (ArrayList<MapOverlayController>) overlays) {
                overlay.handler.removeCallbacks(overlay.refreshTask);
            }
        }
    }

    /**
     * Pixels per density-independent pixel; it sizes the inset around each marker position.
     */
    public float getDensityScale() {
        return getResources().getDisplayMetrics().density;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Gets current Route Plan overlay.
     *
     * @return RoutePlanController if set, otherwise null.
     */
    public RoutePlanController getRouteOverlay() {
        // Returns the first RoutePlanController in list order.
        for (MapOverlayController overlay : (ArrayList<MapOverlayController>) overlays) {
            if (overlay instanceof RoutePlanController) {
                return (RoutePlanController) overlay;
            }
        }
        return null;
    }

    /**
     * Gets the selected station overlay.
     *
     * @return MapOverlayController if set, otherwise null.
     */
    public MapOverlayController getSelectedStationOverlay() {
        // Any controller that is not a RoutePlanController counts as the selected station overlay;
        // the first one in list order is returned.
        for (MapOverlayController overlay : (ArrayList<MapOverlayController>) overlays) {
            if (!(overlay instanceof RoutePlanController)) {
                return overlay;
            }
        }
        return null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            for (MapOverlayController overlay : (ArrayList<MapOverlayController>) overlays) {
                if (getContext() != null) {
                    // Controllers with no current point, or whose point has extent -1, are
                    // skipped.
                    if (overlay.getCurrentOverlay() != null && overlay.getCurrentOverlay().extent != -1) {
                        MapOverlayView mapView = overlay.mapView;
                        Point point = overlay.getCurrentOverlay();
                        // Screen position of the current point, grown by one density pixel on each side
                        RectF bounds = new RectF();
                        if (point != null) {
                            OverlayStyle mapOffset = mapView.offset;
                            if (mapOffset != null) {
                                OverlayStyle mapCentre = mapView.centre;
                                if (mapCentre != null) {
                                    // Example: startX 500, offset.x 300 and centre.x 20 give left
                                    // 180, which is pixel 360 at scale 2.
                                    float left = point.startX - (mapOffset.x + mapCentre.x);
                                    float top = point.startY - (mapOffset.y + mapCentre.y);
                                    float mapScale = mapView.scale;
                                    bounds.left = left * mapScale;
                                    bounds.top = top * mapScale;
                                    bounds.right = bounds.left;
                                    bounds.bottom = bounds.top;
                                    // The inset gives the rectangle a nonzero size for
                                    // quickReject. If offset or centre is null, the rectangle
                                    // stays at zero.
                                    float inset = 1 * mapView.getDensityScale();
                                    bounds.left -= inset;
                                    bounds.top -= inset;
                                    bounds.right += inset;
                                    bounds.bottom += inset;
                                }
                            }
                        }
                        // A marker whose position lies wholly outside the canvas clip is not
                        // drawn.
                        if (!canvas.quickReject(bounds.left, bounds.top, bounds.right, bounds.bottom, Canvas.EdgeType.AA)
                                && overlay.getCurrentOverlay() != null) {
                            // Pulse rings fade out as they grow
                            for (Point step : (ArrayList<Point>) overlay.overlays) {
                                // Rings stop at 50 steps, where alpha reaches zero. Example: steps
                                // 10 draws a 30 dp ring at alpha (50 - 10) / 50 * 255 = 204.
                                if (step.steps < 50) {
                                    // Paints are made once and cached on the controller. The
                                    // colour filter and gradient are rebuilt on each draw because
                                    // they depend on the accent colour and each step's size.
                                    if (overlay.routePaint == null) {
                                        overlay.routePaint = new Paint();
                                        overlay.routePaint.setStrokeWidth(AppUtils.dpToPx(5.0F));
                                        overlay.routePaint.setAntiAlias(true);
                                    }
                                    // The lighting filter tints the ring with the controller's
                                    // accent colour.
                                    overlay.routePaint.setColorFilter(new LightingColorFilter(-16777216,
                                            ContextCompat.getColor(overlay.mapView.getContext(), overlay.getAccentColor())));
                                    Paint routePaint = overlay.routePaint;
                                    routePaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(),
                                            AppUtils.dpToPx(step.steps * 3 + 1), 0, -16777216, Shader.TileMode.MIRROR));
                                    routePaint.setAlpha((int) ((50.0 - step.steps) / 50.0 * 255.0));
                                    canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                                            AppUtils.dpToPx(step.steps * 3), routePaint);
                                }
                            }
                            // Three stacked discs follow: a white 8 dp rim, a 7 dp disc in the
                            // accent colour, and a white 5 dp centre.
                            if (overlay.outlinePaint == null) {
                                overlay.outlinePaint = new Paint();
                                overlay.outlinePaint.setAntiAlias(true);
                                overlay.outlinePaint.setColor(-1);
                            }
                            canvas.drawCircle(bounds.centerX(), bounds.centerY(), AppUtils.dpToPx(8.0F), overlay.outlinePaint);
                            if (overlay.markerPaint == null) {
                                overlay.markerPaint = new Paint();
                                overlay.markerPaint.setAntiAlias(true);
                            }
                            overlay.markerPaint.setColorFilter(new LightingColorFilter(-16777216,
                                    ContextCompat.getColor(overlay.mapView.getContext(), overlay.getAccentColor())));
                            canvas.drawCircle(bounds.centerX(), bounds.centerY(), AppUtils.dpToPx(7.0F), overlay.markerPaint);
                            float centreRadius = AppUtils.dpToPx(5.0F);
                            if (overlay.labelPaint == null) {
                                overlay.labelPaint = new Paint();
                                overlay.labelPaint.setAntiAlias(true);
                                overlay.labelPaint.setColor(-1);
                            }
                            int alpha;
                            if (overlay.getCurrentOverlay() == null) {
                                alpha = 125;
                            } else {
                                // The centre's alpha follows a triangle over the step count: 255
                                // at step 0, 128 at step 25, and 255 again at step 50. Example:
                                // steps 40 gives phase 50 - 40 = 10 and alpha 255 - 10 * 255 / 50
                                // = 204, using integer division.
                                int phase = overlay.getCurrentOverlay().steps;
                                if (phase > 25) {
                                    phase -= 25;
                                    phase = 25 - phase;
                                }
                                alpha = 255 - phase * 255 / 50;
                            }
                            overlay.labelPaint.setAlpha(alpha);
                            canvas.drawCircle(bounds.centerX(), bounds.centerY(), centreRadius, overlay.labelPaint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
    }
}
