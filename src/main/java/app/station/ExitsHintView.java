/*
 * Draws a horizontal strip of train carriages for a station and marks, on each carriage, the exit
 * that matches its number. The constructor takes the carriage count and the exit list, and neither
 * changes afterwards. onMeasure fixes the carriage width, shrinking it until the strip fits.
 * onDraw then lays the carriages out from left to right using that width and the shared spacing.
 * The active and flagged fields select how a matched carriage is marked. If any exit has carriage
 * -2, onDraw draws nothing.
 */
package app.station;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.teldera.tube.Market.R;

import exits.Exit;
import exits.ExitList;

import java.util.Iterator;

import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.utils.AppUtils;

public final class ExitsHintView extends View {
    /**
     * How far the tip of the last carriage's arrow sticks out beyond its straight top and bottom
     * edges.
     */
    public static final float ARROW_NOTCH = AppUtils.dpToPx(8.0f);
    public static final float BAR_HEIGHT = AppUtils.dpToPx(20.0f);
    /**
     * CARRIAGE_SPACING is static and mutable, so setCarriageSpacing changes it for every
     * instance. CARRIAGE_WIDTH belongs to each view; onMeasure resets it and shrinks it to fit.
     */
    public static float CARRIAGE_SPACING = AppUtils.dpToPx(1.0f);
    public float CARRIAGE_WIDTH = AppUtils.dpToPx(36.0f);
    public static final float DOT_SIZE = AppUtils.dpToPx(26.0f);
    public static final float INNER_DOT_SIZE = AppUtils.dpToPx(24.0f);
    public static final float VIEW_HEIGHT = AppUtils.dpToPx(26.0f);
    /**
     * When true, a matched carriage gets a coloured marker: a square for type 0, or the exit
     * line's colour otherwise. When false, it gets a grey-ringed white circle.
     */
    public boolean active;
    public int backgroundColor;
    /**
     * Number of carriages drawn. It also sets which carriage numbers are looked up, from
     * carriageCount down to 1.
     */
    public final int carriageCount;
    public boolean flagged;
    public final DataManager lineRepository;
    public int overlayFillColor;
    public int overlayStrokeColor;
    public int overlayTextColor;
    public final Paint paint;
    public final Rect textBounds;
    /**
     * Source of the per-carriage markers. Only carriage and, for non-zero types, type and number
     * are read from each exit.
     */
    public final ExitList stops;

    public String explanation;

    public ExitsHintView(Context context, DataManager dataManager, int carriageCount, ExitList exitList) {
        super(context);
        this.paint = new Paint();
        this.active = false;
        this.flagged = false;
        this.overlayStrokeColor = 0;
        this.overlayFillColor = 0;
        this.backgroundColor = 0;
        this.overlayTextColor = 0;
        this.textBounds = new Rect();
        this.lineRepository = dataManager;
        // This overrides the false set a few lines above, so new views start in the active style.
        this.active = true;
        this.backgroundColor = ContextCompat.getColor(context, R.color.tubemap_carriage_exit_inactive_background);
        this.carriageCount = carriageCount;
        this.stops = exitList;
    }

    /**
     * Draws one carriage in the current paint colour and the given style. Every carriage except
     * the last is a plain rectangle CARRIAGE_WIDTH wide and BAR_HEIGHT tall. The caller calls it
     * once with FILL and, when flagged, again with STROKE for an outline.
     */
    public final void drawCarriage(int index, float left, float top, Canvas canvas, Paint.Style style) {
        Paint paint = this.paint;
        paint.setStyle(style);
        if (index < this.carriageCount - 1) {
            canvas.drawRect(left, top, CARRIAGE_WIDTH + left, top + BAR_HEIGHT, paint);
            return;
        }
        // The last carriage is drawn as an arrow
        Path path = new Path();
        // The five points trace a pentagon: the top edge stops ARROW_NOTCH short of the right end,
        // a point sits at mid-height on the right end, and the bottom edge returns to the left.
        // The carriage therefore points right.
        path.moveTo(left, top);
        path.lineTo((CARRIAGE_WIDTH - ARROW_NOTCH) + left, top);
        path.lineTo(CARRIAGE_WIDTH + left, (BAR_HEIGHT / 2.0f) + top);
        path.lineTo((CARRIAGE_WIDTH - ARROW_NOTCH) + left, top + BAR_HEIGHT);
        path.lineTo(left, top + BAR_HEIGHT);
        path.close();
        canvas.drawPath(path, paint);
    }

    public String getExplanation() {
        return this.explanation;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // Clears any background colour, so only what is drawn below shows.
        setBackgroundColor(0);
        float left = 4.0f;
        // Centres the bar vertically: with VIEW_HEIGHT 26dp and BAR_HEIGHT 20dp, the bar starts
        // 3dp down. The first carriage starts 4 raw pixels in, not 4dp.
        float top = (VIEW_HEIGHT - BAR_HEIGHT) / 2.0f;
        ExitList exitList = this.stops;
        Iterator<Exit> it = exitList.exits.iterator();
        boolean hasUnplacedExit = false;
        // Finds whether any exit has carriage -2. One such exit is enough to skip the whole strip.
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().carriage == -2) {
                hasUnplacedExit = true;
                break;
            }
        }
        if (!hasUnplacedExit) {
            int index = 0;
            while (index < this.carriageCount) {
                Paint paint = this.paint;
                paint.setColor(this.backgroundColor);
                paint.setAntiAlias(true);
                drawCarriage(index, left, top, canvas, Paint.Style.FILL);
                // Carriages are numbered from the right. With 8 carriages, index 0 (leftmost)
                // looks up carriage 8 and index 7 (the arrow) looks up carriage 1.
                int carriageNumber = this.carriageCount - index;
                Iterator<Exit> it2 = exitList.exits.iterator();
                Exit exit = null;
                // Only the first exit whose carriage equals this number is used. Later duplicates
                // for the same carriage are ignored.
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    Exit next = it2.next();
                    if (next.carriage == carriageNumber) {
                        exit = next;
                        break;
                    }
                }
                if (exit != null) {
                    if (this.flagged) {
                        paint.setColor(this.overlayFillColor);
                        drawCarriage(index, left, top, canvas, Paint.Style.FILL);
                        paint.setColor(this.overlayStrokeColor);
                        paint.setStrokeWidth(3.0f);
                        drawCarriage(index, left, top, canvas, Paint.Style.STROKE);
                        paint.setColor(this.overlayTextColor);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextSize(AppUtils.dpToPx(12.0f));
                        // No overlay label is available, so this path always throws a NullPointerException
                        throw null;
                    } else {
                        // Kind 0 gets a black square with yellow text. Other kinds get
                        // a circle in the line colour, with black text on darkText lines and white
                        // otherwise.
                        float dotSize = DOT_SIZE;
                        // Left edge of a marker centred on the carriage. The type-0 square uses
                        // it; the circles are centred on the carriage middle instead.
                        float dotLeft = ((CARRIAGE_WIDTH - dotSize) / 2.0f) + left;
                        if (this.active) {
                            if (exit.type == 0) {
                                paint.setColor(Color.BLACK);
                                // The square runs from y 0 to DOT_SIZE, which equals VIEW_HEIGHT,
                                // so it fills the view's full height rather than just the bar.
                                canvas.drawRect(dotLeft, 0.0f, dotLeft + dotSize, dotSize, paint);
                                paint.setColor(Color.YELLOW);
                            } else {
                                // For non-zero types, exit.number is used as the key for the line
                                // lookup, and the circle takes that line's colour.
                                Line line = this.lineRepository.getLine(exit.number);
                                paint.setColor(line.colour);
                                canvas.drawCircle((CARRIAGE_WIDTH / 2.0f) + left, VIEW_HEIGHT / 2.0f, dotSize / 2.0f, paint);
                                int textColor = Color.BLACK;
                                if (!line.darkText) {
                                    textColor = Color.WHITE;
                                }
                                paint.setColor(textColor);
                            }
                        } else {
                            paint.setColor(Color.GRAY);
                            canvas.drawCircle((CARRIAGE_WIDTH / 2.0f) + left, VIEW_HEIGHT / 2.0f, dotSize / 2.0f, paint);
                            paint.setColor(Color.WHITE);
                            canvas.drawCircle((CARRIAGE_WIDTH / 2.0f) + left, VIEW_HEIGHT / 2.0f, INNER_DOT_SIZE / 2.0f, paint);
                            paint.setColor(Color.BLACK);
                        }
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextSize(AppUtils.dpToPx(20.0f));
                        // The label is the carriage number itself, for example "8" for the
                        // leftmost of 8 carriages.
                        String label = "" + exit.carriage;
                        paint.getTextBounds(label, 0, label.length(), this.textBounds);
                        // Horizontally, the text's bounds centre is moved onto the carriage
                        // centre. Vertically, the baseline sits at (dotSize - bounds.top) / 2.
                        // bounds.top is negative, so the text is centred in the dot height: with a
                        // 78px dot and a top of -42, the baseline is 60 and the glyphs span 18 to
                        // 60. Both coordinates are truncated to whole pixels.
                        canvas.drawText(label, (float) ((int) ((CARRIAGE_WIDTH / 2.0f) - this.textBounds.centerX() + left)), (float) ((int) ((dotSize - this.textBounds.top) / 2.0f)), paint);
                    }
                }
                // Each step advances by the current width plus the shared spacing, matching the
                // total that onMeasure fitted.
                left += CARRIAGE_WIDTH + CARRIAGE_SPACING;
                index++;
            }
        }
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.carriageCount;
        CARRIAGE_WIDTH = AppUtils.dpToPx(36.0f);
        // Natural width at the full 36dp. Under UNSPECIFIED this is reported as is. Under AT_MOST
        // the smaller of this and the limit is reported, while the loop below fits the carriages
        // to the limit.
        int width = (int) ((CARRIAGE_WIDTH + CARRIAGE_SPACING) * count);
        int height = (int) VIEW_HEIGHT;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // Shrink the carriages until they all fit the available width
        while (true) {
            int total = (int) ((CARRIAGE_WIDTH + CARRIAGE_SPACING) * count);
            float carriageWidth = CARRIAGE_WIDTH;
            // Compares against the spec's size rather than the chosen width. Each pass shrinks the
            // width by 1px, and it is reset at the start of each measure. For example, 8 carriages at 36px plus 1px
            // spacing need 296px; with 280px available the width ends at 34px, since (34 + 1) * 8
            // = 280.
            if (widthMode != View.MeasureSpec.UNSPECIFIED && total > widthSize) {
                CARRIAGE_WIDTH = carriageWidth - 1.0f;
            } else {
                // Height defaults to VIEW_HEIGHT and follows the same EXACTLY and AT_MOST rules as
                // the width.
                if (heightMode == View.MeasureSpec.EXACTLY) {
                    height = heightSize;
                } else if (heightMode == View.MeasureSpec.AT_MOST) {
                    height = Math.min(height, heightSize);
                }
                setMeasuredDimension(width, height);
                return;
            }
        }
    }

    public void setCarriageSpacing(int spacing) {
        // Takes dp and converts it to pixels. It takes effect at the next measure and draw of
        // every instance.
        CARRIAGE_SPACING = AppUtils.dpToPx(spacing);
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
