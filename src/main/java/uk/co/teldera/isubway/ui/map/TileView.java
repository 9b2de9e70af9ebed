/*
 * Draws a tiled map at an integer zoom level plus a fractional scale, and turns touches into
 * panning, pinch zooming and tap reports for a MapListener. init must run first, because onDraw
 * does nothing until it sets ready, and onSizeChanged supplies the viewport size that every bounds
 * calculation uses. Each draw settles any pending zoom change, scales the canvas, gets tile names
 * and positions from buildTileNames, and draws bitmaps through the shared tile cache. It then
 * hands the visible origin, scale and clip offset to the attached MapOverlayView. Panning,
 * setCentre and adjustZoom all pass through applyCentre, which refits centre to the bounds from
 * viewportForZoom.
 */
package uk.co.teldera.isubway.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

import app.transit.ConfigManager;
import app.transit.MapConfig;

import org.json.JSONObject;

import app.map.OverlayStyle;
import app.map.Rectangle;
import app.map.Size;
import app.map.MapListener;

import app.location.TileCache;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Map view that draws the map tiles and handles panning and pinch zooming.
 */
public class TileView extends View implements View.OnTouchListener {
    /**
     * dragging is set once a one-finger move passes padding, and it selects dimPaint. zoomPending
     * makes the next draw run adjustZoom. ready gates onDraw until init. pinching blocks
     * one-finger panning until the gesture ends.
     */
    public boolean dragging,zoomPending,ready,pinching;
    /**
     * dragStart is the touch-down point and touchCentre is the centre at that moment, both in
     * scale-divided units; a drag sets centre to touchCentre minus the move since dragStart.
     * buildTileNames fills tileOffset, which is subtracted from every tile position.
     */
    public OverlayStyle dragStart, dragPosition, pinchCentre, touchCentre, tileOffset;
    /**
     * Reference distance for pinch scaling, kept within a factor of two of the live finger
     * distance.
     */
    public float pinchDistance;
    /**
     * lastAction holds the previous raw action code. padding is the 5 dp drag threshold set in
     * init.
     */
    public int lastAction, padding;
    /**
     * tilePaint antialiases and filters bitmaps; dimPaint has none of those settings and is used
     * while dragging.
     */
    public Paint tilePaint, dimPaint;
    public Rectangle viewport, clipRegion;
    /**
     * Tile names for the current level in row-major order. They are reused between draws and
     * rebuilt only by buildTileNames.
     */
    public final ArrayList tileNames;
    /**
     * buildTileNames sets tileCount to the grid size in tiles.
     */
    public Size tileSize, tileCount;
    public Rect tileClip;
    public MapListener listener;
    public MapConfig config;
    /**
     * centre is the map point at the middle of the view at level centre.zoom. offset is the
     * top-left of the canvas clip after scaling, read on each draw.
     */
    public OverlayStyle centre,offset;
    public MapOverlayView overlay;
    /**
     * Fractional zoom applied to the canvas on top of the integer level centre.zoom; adjustZoom
     * moves between levels when it leaves its range.
     */
    public float scale;

    public TileView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Starts at -1, so the first event is not treated as following a touch-down.
        lastAction = -1;
        tileNames = new ArrayList();
        dragStart = new OverlayStyle();
        touchCentre = new OverlayStyle();
        dragPosition = new OverlayStyle();
        centre = new OverlayStyle(0, 0, 1);
        offset = new OverlayStyle(0, 0, 0);
        viewport = new Rectangle();

        tilePaint = new Paint();
        tilePaint.setAntiAlias(true);
        tilePaint.setFilterBitmap(true);

        dimPaint = new Paint();

        pinchCentre = new OverlayStyle();
        // Both start at 1, so the early divisions by scale and the first pinch comparison use a
        // nonzero value.
        pinchDistance = 1;
        scale = 1;
        tileOffset = new OverlayStyle();
        tileCount = new Size();
        tileClip = new Rect();
        clipRegion = new Rectangle();
    }

    /**
     * Loads a cached tile, otherwise loads the tile and caches it.
     * @param context Context
     * @param str Tile file name
     * @return Bitmap
     */
    public static Bitmap loadTile(Context context, String str) {
        // The tile cache's delegate is used as an LruCache keyed by file name. On a miss, the
        // bitmap is stored only if it is non-null and no entry appeared meanwhile; a failed load
        // returns null without caching.
        TileCache multiDelegate = TileCache.getTileCache();
        Bitmap bitmap = (Bitmap) ((LruCache) multiDelegate.delegate).get(str);

        if (bitmap == null) {
            bitmap = AppUtils.loadBitmap(context, str);
            if ((Bitmap) ((LruCache) multiDelegate.delegate).get(str) == null && bitmap != null) {
                ((LruCache) multiDelegate.delegate).put(str, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Loads and returns map config.
     * @param i int
     * @param context Context
     * @return MapConfig
     */
    public static MapConfig loadConfig(int i, Context context) {
        // The config is looked up by the listener's index, and its resolution is filled in for
        // these resources. Every config use in this class goes through here, so one draw fetches
        // it several times.
        MapConfig mapConfig = ConfigManager.getInstance().getMapConfig(i, context);
        mapConfig.resolution = AppUtils.getTileResolution(context.getResources(), mapConfig);
        return mapConfig;
    }

    /**
     * Moves between zoom levels when the pinch scale leaves its range.
     * @return true if the scale was fitted to the map bounds, otherwise false.
     */
    public final boolean adjustZoom() {
        float f = 1.0f;
        boolean z = true;
        // Above 1, scale changes only past 5. At a level above 1 it steps down a level, doubles
        // the centre coordinates for that level's larger map, and restarts at 0.5; otherwise it is
        // held at 5. This branch always returns false.
        if (scale > 1.0f) {
            if (scale > 5.0f) {
                if (centre.zoom > 1) {
                    OverlayStyle overlayStyle = new OverlayStyle();
                    overlayStyle.x = centre.x;
                    overlayStyle.y = centre.y;
                    overlayStyle.zoom = centre.zoom;
                    overlayStyle.zoom--;
                    overlayStyle.x = centre.x * 2;
                    overlayStyle.y = centre.y * 2;
                    centre = overlayStyle;
                    scale = 0.5f;
                    applyCentre();
                    touchCentre.zoom = centre.zoom;
                } else {
                    scale = 5.0f;
                }
            }
            z = false;
        } else if (scale < 1.0f) {
            // Below 0.5, a level under 1 steps up a level with halved coordinates and scale 5; any
            // other level holds the scale at 0.5.
            if (scale < 0.5f) {
                if (centre.zoom < 1) {
                    OverlayStyle overlayStyle = new OverlayStyle();
                    overlayStyle.x = centre.x;
                    overlayStyle.y = centre.y;
                    overlayStyle.zoom = centre.zoom;
                    overlayStyle.zoom++;
                    overlayStyle.x = centre.x / 2;
                    overlayStyle.y = centre.y / 2;
                    centre = overlayStyle;
                    scale = 5.0f;
                    applyCentre();
                    touchCentre.zoom = centre.zoom;
                } else {
                    scale = 0.5f;
                }
                z = false;
            } else {
                // Between 0.5 and 1, the scale is widened when the visible area would be larger
                // than the map at this level. Example: a 1000 by 1600 viewport, an 800 by 2000 map
                // and scale 0.9 give a visible area of 1111 by 1777. Only the width exceeds, so f
                // is 1.25, f2 stays 1.0, scale becomes 1.0 and true is returned.
                Rectangle rectangle = viewportForZoom(centre.zoom);
                Rectangle visibleRectAt = visibleRectAt(centre);
                visibleRectAt.origin.x = visibleRectAt.origin.x + offset.x;
                visibleRectAt.origin.y = visibleRectAt.origin.y + offset.y;
                float f2;
                boolean exceeds;
                if (visibleRectAt.size.height > rectangle.size.height) {
                    f2 = (float) viewport.size.height / rectangle.size.height;
                    exceeds = true;
                } else {
                    f2 = 1.0f;
                    exceeds = false;
                }
                if (visibleRectAt.size.width > rectangle.size.width) {
                    f = (float) viewport.size.width / rectangle.size.width;
                    exceeds = true;
                }
                if (exceeds) {
                    scale = Math.min(f2, f);
                } else {
                    z = false;
                }
            }
        } else {
            z = false;
        }
        // Every path ends here, so centre is refitted to the bounds for the final scale and level.
        applyCentre();
        return z;
    }

    /**
     * Clamps the current centre to the map bounds.
     */
    public final void applyCentre() {
        // clampCentre shifts the object in place, so the reassignment keeps the same reference.
        OverlayStyle overlayStyle = centre;
        clampCentre(overlayStyle);
        centre = overlayStyle;
    }

    /**
     * Fetches and draws tiles.
     * @param rectangle Rectangle
     * @param canvas Canvas
     */
    public final void drawTiles(Rectangle rectangle, Canvas canvas) {
        if (getContext() == null) {
            return;
        }
        // tileSize is set only on the first draw. The loaded config is not kept; a failure only
        // selects the other Size constructor.
        if (tileSize == null) {
            Size size;
            try {
                loadConfig(listener.getZoom(), getContext());
                size = new Size(0);
            } catch (Exception e) {
                e.printStackTrace();
                size = new Size();
            }
            tileSize = size;
        }
        ArrayList tileNames;
        int i = centre.zoom;
        OverlayStyle overlayStyle = tileOffset;
        Size size2 = tileCount;
        try {
            // buildTileNames also fills tileOffset and tileCount. If it throws, nothing is drawn
            // this frame.
            tileNames = buildTileNames(loadConfig(listener.getZoom(), getContext()), rectangle, overlayStyle, size2, i);
        } catch (Exception e) {
            e.printStackTrace();
            tileNames = null;
        }
        if (tileNames != null) {
            rectangle.origin.x = rectangle.origin.x + offset.x;
            rectangle.origin.y = rectangle.origin.y + offset.y;
            int i2 = 0;
            // Row i2 and column i3 are drawn at (tileSize.width * i3 - tileOffset.x,
            // tileSize.height * i2 - tileOffset.y) with name index tileCount.width * i2 + i3, the
            // order in which buildTileNames adds names.
            while (i2 < tileCount.height) {
                for (int i3 = 0; i3 < tileCount.width; i3++) {
                    int i4 = (tileSize.width * i3) - tileOffset.x;
                    int i5 = (tileSize.height * i2) - tileOffset.y;
                    String str = (String) tileNames.get((tileCount.width * i2) + i3);
                    if (str != null) {
                        float f = (float) (i4 + 0);
                        float f2 = (float) (i5 + 0);
                        // Tiles wholly outside the clip are skipped before their bitmap is loaded.
                        if (!canvas.quickReject(f, f2, (float) ((0 + tileSize.width) + i4), (float) ((i5 + tileSize.height) + 0), Canvas.EdgeType.BW)) {
                            try {
                                if (!dragging) {
                                    canvas.drawBitmap(loadTile(getContext(), str), f, f2, tilePaint);
                                } else {
                                    canvas.drawBitmap(loadTile(getContext(), str), f, f2, dimPaint);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
                i2++;
            }
        }
    }

    /**
     * Keeps the provided world coordinates within bounds.
     * @param overlayStyle OverlayStyle
     */
    public final void clampCentre(OverlayStyle overlayStyle) {
        // Computes shifts that move the visible rectangle back inside the map rectangle for the
        // given level, then adds them to the given centre in place.
        Rectangle viewportForZoom = viewportForZoom(overlayStyle.zoom);
        Rectangle visibleRectAt = visibleRectAt(overlayStyle);
        visibleRectAt.origin.x = visibleRectAt.origin.x + offset.x;
        visibleRectAt.origin.y = visibleRectAt.origin.y + offset.y;
        int i2;
        int i3 = 0;
        // When the map is at least as wide as the visible area, only the overhanging edge is
        // pushed back in. Example: map origin 0 and width 1000 with visible origin -50 gives 50;
        // visible origin 700 with width 400 ends at 1099, past 999, giving -100.
        if (viewportForZoom.size.width >= visibleRectAt.size.width) {
            if (visibleRectAt.origin.x < viewportForZoom.origin.x) {
                i2 = viewportForZoom.origin.x - visibleRectAt.origin.x;
            } else if (visibleRectAt.origin.x + visibleRectAt.size.width - 1 > viewportForZoom.origin.x + viewportForZoom.size.width - 1) {
                i2 = (viewportForZoom.origin.x + viewportForZoom.size.width - 1) - (visibleRectAt.origin.x + visibleRectAt.size.width - 1);
            } else {
                i2 = 0;
            }
        } else {
            // A map narrower than the visible area is centred instead. Example: map origin 0 and
            // width 300 with visible origin 10 and width 400 give -10 + (-50) = -60.
            i2 = (viewportForZoom.origin.x - visibleRectAt.origin.x) + ((viewportForZoom.size.width - visibleRectAt.size.width) / 2);
        }
        // The vertical axis follows the same rules, using getBottom.
        if (viewportForZoom.size.height >= visibleRectAt.size.height) {
            if (visibleRectAt.origin.y < viewportForZoom.origin.y) {
                i3 = viewportForZoom.origin.y - visibleRectAt.origin.y;
            } else if (visibleRectAt.getBottom() > viewportForZoom.getBottom()) {
                i3 = viewportForZoom.getBottom() - visibleRectAt.getBottom();
            }
        } else {
            i3 = (viewportForZoom.origin.y - visibleRectAt.origin.y) + ((viewportForZoom.size.height - visibleRectAt.size.height) / 2);
        }
        overlayStyle.x += i2;
        overlayStyle.y += i3;
    }

    /**
     * Builds the tile file names for the provided config.
     * @param config MapConfig
     * @param rectangle Rectangle
     * @param overlayStyleRef OverlayStyle
     * @param sizeRef Size
     * @param i int
     * @return ArrayList
     */
    public final ArrayList buildTileNames(MapConfig config, Rectangle rectangle, OverlayStyle overlayStyleRef, Size sizeRef, int i) {
        // The name prefix comes from the config JSON entry keyed by the resolution. If that entry
        // is missing, the prefix formats as null.
        String string = String.valueOf(config.resolution);
        JSONObject optJSONObject = config.json.optJSONObject(string);
        String optString = optJSONObject != null ? optJSONObject.optString("tileNamePrefix") : null;
        // pow is 2^(level-1), so each higher level halves the map. Example: level 2 and half width
        // 2000 give pow 2 and floor = 1 + 2000 / 800 = 3, so each row has 4 tiles; the integer
        // division happens before Math.floor.
        int pow = (int) Math.pow(2.0d, (double) (i - 1));
        int floor = 1 + ((int) Math.floor((double) (config.getHalfWidth().intValue() / (400 * pow))));
        int floor2 = 1 + ((int) Math.floor((double) (config.getHalfHeight().intValue() / (400 * pow))));
        sizeRef.height = floor2 + 0 + 1;
        sizeRef.width = floor + 0 + 1;
        overlayStyleRef.x = (int) (((((double) rectangle.origin.x) / 400.0d) - 0.0d) * 400.0d);
        overlayStyleRef.y = (int) (((((double) rectangle.origin.y) / 400.0d) - 0.0d) * 400.0d);
        // The middle field of each name is 500 / pow, for example 250 at level 2, and the last
        // field is a three-digit sequence number.
        int i4 = 500 / pow;
        Locale locale = Locale.UK;
        Object[] objArr = new Object[3];
        objArr[0] = optString;
        objArr[1] = i4;
        objArr[2] = 0;
        String format = String.format(locale, "%s_%d_%03d.png", objArr);
        // The first name for this prefix and level acts as a cache key: the list is rebuilt only
        // when that name is absent. The same shared list is returned every time.
        if (!tileNames.contains(format)) {
            tileNames.clear();
        }
        if (tileNames.size() == 0) {
            for (int i3 = 0; i3 <= floor2; i3++) {
                for (int i5 = 0; i5 <= floor; i5++) {
                    Locale locale2 = Locale.UK;
                    Object[] objArr2 = new Object[3];
                    objArr2[0] = optString;
                    objArr2[1] = i4;
                    objArr2[2] = (i3 * floor) + i5;
                    tileNames.add(String.format(locale2, "%s_%d_%03d.png", objArr2));
                }
            }
        }
        return tileNames;
    }

    /**
     * Fetches world coordinates of current centre.
     * @return OverlayStyle
     */
    public OverlayStyle getCentre() {
        return centre;
    }

    /**
     * Gets the map config.
     * @return MapConfig or null
     */
    public MapConfig getConfig() {
        return config;
    }

    /**
     * Fetches the rectangle of the visible region at the current centre.
     * @return Rectangle
     */
    public Rectangle getVisibleRectangle() {
        return visibleRectAt(centre);
    }

    /**
     * Gets the zoom level.
     * @return int
     */
    public int getZoomLevel() {
        return centre.zoom;
    }

    /**
     * Initializes.
     * @param listener MapListener
     * @param config MapConfig
     */
    public final void init(MapListener listener, MapConfig config) {
        // Must run before drawing. It supplies the listener that every config load and touch
        // callback uses, sets the 5 dp drag threshold, and sets ready so onDraw starts painting.
        this.listener = listener;
        this.config = config;
        setOnTouchListener(this);
        setClickable(true);
        setFocusableInTouchMode(true);
        padding = (int) (getContext().getResources().getDisplayMetrics().density * 5.0f);
        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(false);
        setWillNotDraw(false);
        ready = true;
    }

    /**
     * Fetches the provided zoom level's bounding rect.
     * @param i int
     * @return Rectangle
     */
    public final Rectangle viewportForZoom(int i) {
        Rectangle rectangle;
        try {
            MapConfig loadConfig = loadConfig(listener.getZoom(), getContext());
            // Level 0 would give pow (int) 0.5 = 0, so pow is raised to 1 to avoid dividing by
            // zero. Example: level 3 and half width 4000 give 1000. A failed config load yields a
            // rectangle built from zeros.
            int pow = (int) Math.pow(2.0d, (double) (i - 1));
            if (pow <= 0) {
                pow = 1;
            }
            rectangle = new Rectangle(loadConfig.getHalfWidth().intValue() / pow, loadConfig.getHalfHeight().intValue() / pow);
        } catch (Exception e) {
            e.printStackTrace();
            rectangle = new Rectangle(0, 0);
        }
        return rectangle;
    }

    /**
     * Fetches the rectangle of the visible region at the given centre.
     * @param overlayStyle OverlayStyle
     * @return Rectangle
     */
    public final Rectangle visibleRectAt(OverlayStyle overlayStyle) {
        // Side effect: viewport's origin moves so the given centre is in its middle. The returned
        // copy keeps that origin but divides the size by scale; for example, a 1080-pixel-wide
        // view at scale 2 covers 540 map units.
        viewport.origin.x = overlayStyle.x - (viewport.size.width / 2);
        viewport.origin.y = overlayStyle.y - (viewport.size.height / 2);

        // Copy viewport
        Rectangle rectangle = new Rectangle();
        Rectangle r = viewport;
        if (rectangle != r) {
            rectangle.origin.x = r.origin.x;
            rectangle.origin.y = r.origin.y;
            rectangle.size.width = r.size.width;
            rectangle.size.height = r.size.height;
        }

        rectangle.size.width = (int) ((float) rectangle.size.width / scale);
        rectangle.size.height = (int) ((float) rectangle.size.height / scale);

        return rectangle;
    }

    /**
     * Calculates the distance between pointers.
     * @param motionEvent MotionEvent
     * @return float
     */
    public final float pointerDistance(MotionEvent motionEvent) {
        // Requires at least two pointers. The distance is in scale-divided units, like the other
        // touch coordinates.
        float x = (motionEvent.getX(0) - motionEvent.getX(1)) / scale;
        float y = (motionEvent.getY(0) - motionEvent.getY(1)) / scale;
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        if (ready && !isInEditMode()) {
            // A pinch leaves zoomPending set, so the level change settles before drawing.
            if (zoomPending) {
                adjustZoom();
            }
            float f = scale;
            // Scaling about the viewport centre keeps that point fixed. The clip bounds read
            // afterwards are in map units, and their top-left becomes offset.
            canvas.scale(f, f, (float) (viewport.size.width / 2), (float) (viewport.size.height / 2));
            boolean clipBounds = canvas.getClipBounds(tileClip);
            offset.x = tileClip.left;
            offset.y = tileClip.top;
            viewport.origin.x = centre.x - (viewport.size.width / 2);
            viewport.origin.y = centre.y - (viewport.size.height / 2);
            if (clipRegion != viewport) {
                clipRegion.origin.x = viewport.origin.x;
                clipRegion.origin.y = viewport.origin.y;
                clipRegion.size.width = viewport.size.width;
                clipRegion.size.height = viewport.size.height;
            }
            // getClipBounds returns false for an empty clip, and then no tiles are drawn.
            if (clipBounds) {
                drawTiles(clipRegion, canvas);
            }
            if (overlay != null) {
                // The overlay gets the visible origin, scale and offset, then is invalidated so
                // its markers are redrawn to match the tiles.
                OverlayStyle origin = visibleRectAt(centre).origin;
                float f2 = scale;
                OverlayStyle overlayStyle = offset;
                this.overlay.offset = origin;
                this.overlay.scale = f2;
                this.overlay.centre = overlayStyle;
                overlay.invalidate();
            }
        }
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        // Zero sizes are ignored, so a collapsed layout pass keeps the previous viewport size.
        if (!(i == 0 || i2 == 0)) {
            viewport.size.width = i;
            viewport.size.height = i2;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        // Touch coordinates are divided by scale to match canvas units.
        int x = (int) (motionEvent.getX() / scale);
        int y = (int) (motionEvent.getY() / scale);
        int pointerCount = motionEvent.getPointerCount();
        // The mask keeps the action code and drops the pointer index bits.
        switch (motionEvent.getAction() & 255) {
            // Down: store the touch point and the centre to pan from.
            case 0:
                dragStart.x = x;
                dragStart.y = y;
                dragStart.zoom = 0;
                touchCentre.x = centre.x;
                touchCentre.y = centre.y;
                touchCentre.zoom = centre.zoom;
                break;
            case 1:
                // A release after anything other than a down tells the listener the map was
                // detached. A plain tap with no drag or pinch reports the touched map point,
                // visible origin plus touch plus offset, at the current level.
                if (lastAction != 0) {
                    listener.onMapDetached();
                }
                if (!dragging && !zoomPending) {
                    Rectangle visibleRectAt = visibleRectAt(centre);
                    MapListener mapListener = listener;
                    int i = visibleRectAt.origin.x + x;
                    int i2 = visibleRectAt.origin.y + y;
                    mapListener.onMapUpdated(i + offset.x, i2 + offset.y, centre.zoom);
                }
                dragging = false;
                zoomPending = false;
                pinching = false;
                break;
            case 2:
                // With two or more pointers, the reference distance is halved or doubled to stay
                // within a factor of two of the live distance. Scale is multiplied by the square
                // root of their ratio on every move; for example, reference 100 and distance 150
                // multiply scale by about 1.22.
                if (pointerCount > 1) {
                    float pointerDistance = pointerDistance(motionEvent);
                    if (pointerDistance / 2.0f > pinchDistance) {
                        pinchDistance *= 2.0f;
                    } else if (pointerDistance * 2.0f < pinchDistance) {
                        pinchDistance /= 2.0f;
                    }
                    if (pointerDistance > 10.0f) {
                        scale = (float) (Math.sqrt((double) (pointerDistance / pinchDistance)) * scale);
                        // When adjustZoom fits the scale to the map, the reference resets to the
                        // current distance so the next move starts from there.
                        if (adjustZoom()) {
                            pinchDistance = pointerDistance;
                        }
                    }
                } else if (!pinching) {
                    int i3 = centre.zoom;
                    dragPosition.x = x;
                    dragPosition.y = y;
                    dragPosition.zoom = i3;
                    dragPosition.x = x - dragStart.x;
                    dragPosition.y = y - dragStart.y;
                    if (Math.abs(dragPosition.x) > padding || Math.abs(dragPosition.y) > padding) {
                        dragging = true;
                        centre.x = touchCentre.x;
                        centre.y = touchCentre.y;
                        centre.zoom = touchCentre.zoom;
                        centre.x -= dragPosition.x;
                        centre.y -= dragPosition.y;
                        applyCentre();
                    }
                }
                break;
            // Cancel notifies the listener just as a detaching release does.
            case 3:
                listener.onMapDetached();
                break;
            // Second pointer down: a pinch starts only when the fingers are more than 10 units
            // apart, and their midpoint is stored in pinchCentre.
            case 5:
                pinchDistance = pointerDistance(motionEvent);
                if (pinchDistance > 10.0f) {
                    pinching = true;
                    zoomPending = true;
                    float x2 = (motionEvent.getX(0) + motionEvent.getX(1)) / scale;
                    float y2 = (motionEvent.getY(0) + motionEvent.getY(1)) / scale;
                    int zoom = centre.zoom;
                    pinchCentre.x = (int) (x2 / 2.0f);
                    pinchCentre.y = (int) (y2 / 2.0f);
                    pinchCentre.zoom = zoom;
                }
                break;
        }
        // The first event after a down, unless it is the release, tells the listener the map is
        // ready.
        if (lastAction == 0 && motionEvent.getAction() != 1) {
            listener.onMapReady();
        }
        // The raw action is stored, so a multi-pointer code keeps its index bits.
        lastAction = motionEvent.getAction();
        postInvalidate();
        // Returning false leaves the event to the view's own handling as well.
        return false;
    }

    /**
     * Sets centre to the provided world coordinates.
     * @param centre OverlayStyle
     */
    public void setCentre(OverlayStyle centre) {
        // A null centre is ignored. Otherwise the fields are copied, so the caller's object is not
        // kept, and then clamped.
        if (centre == null) {
            return;
        }
        this.centre.x = centre.x;
        this.centre.y = centre.y;
        this.centre.zoom = centre.zoom;
        applyCentre();
    }

    /**
     * Sets an overlay.
     * @param overlay MapOverlayView
     */
    public void setOverlay(MapOverlayView overlay) {
        this.overlay = overlay;
    }

    /**
     * Sets a scale factor.
     * @param f float
     */
    public void setPinchZoom(float f) {
        // Sets scale directly; it is not checked against the level limits until a pinch calls
        // adjustZoom or a draw runs with zoomPending set.
        scale = f;
    }
}
