/*
 * Draws one vertical bar for a route segment, styled from its line as walking dots, a solid bar,
 * an outlined bar or dashes. onSizeChanged stores the size and calls setUp, which prepares the
 * paints and builds legStyle once a segment and a non-zero width are both present. onDraw renders
 * only from legStyle, so the segment and lineColorId must be assigned before layout, or setUp must
 * be called again after they are set. Without legStyle the canvas is cleared, while the layout
 * editor shows a grey bar with a white dot. In right-to-left locales the drawing is mirrored about
 * the view centre.
 */
package uk.co.teldera.isubway.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.teldera.tube.Market.R;

import java.util.Locale;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import uk.co.teldera.isubway.model.routeplanner.RouteSegment;

import uk.co.teldera.isubway.utils.AppUtils;

import arrival.board.PaintText;

public class VerticalLineSegmentView extends View
{

    /**
     * Half-transparent once setUp runs, and opaque grey in the editor; onDraw uses it only for the
     * fallback bar.
     */
    public final Paint greyPaint = new Paint();
    public final Paint whitePaint = new Paint();
    public final Paint blackPaint = new Paint();
    public final Paint darkGreyPaint = new Paint();

    public app.route.RouteSegment segment;
    /**
     * Key passed to getLine for the fill colour; it must be set before setUp runs.
     */
    public Integer lineColorId;
    /**
     * Built by setUp, with paint holding the line colour and text holding the line style name. It
     * stays null until setUp gets past both early returns, and onDraw draws the bar only while it
     * is set.
     */
    public PaintText legStyle;

    /**
     * Set by onSizeChanged to 60% of the width, e.g. a width of 50 gives 30.
     */
    public int circleSize = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;

    public VerticalLineSegmentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    /**
     * Can be called more than once; each call that gets past the early returns resets the paints
     * and replaces legStyle.
     */
    public final void setUp() {
        if (segment == null) {
            AppUtils.logInfo("VerticalLineSegmentView", "setUpInternal no route yet");
            return;
        }
        if (viewWidth == 0) {
            AppUtils.logInfo("VerticalLineSegmentView", "setUpInternal not ready yet");
            return;
        }

        greyPaint.setColor(getContext().getColor(R.color.medium_grey));
        greyPaint.setAntiAlias(true);
        // 255 / 2 is 127 in integer division, about half opacity.
        greyPaint.setAlpha(255 / 2);

        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setAlpha(255);

        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);
        blackPaint.setAlpha(255);

        darkGreyPaint.setColor(Color.DKGRAY);
        darkGreyPaint.setAntiAlias(true);
        darkGreyPaint.setAlpha(255);

        if (segment == null) return;

        PaintText leg = new PaintText();
        leg.paint = new Paint();
        // The colour comes from the line looked up by lineColorId, but the style text below comes
        // from the line looked up by segment.lineIndex.
        leg.paint.setColor(DataManagerHolder.get().getLine(lineColorId).colour);
        leg.paint.setAlpha(255);

        segment.origin.contains("walk");

        leg.paint.setAntiAlias(true);
        leg.text = DataManagerHolder.get().getLine(segment.lineIndex).style;
        AppUtils.logInfo("VerticalLineSegmentView", "setUpInternal added leg");
        legStyle = leg;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        if (isInEditMode() == false && legStyle != null) {

            boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

            // Paired with restore below, so the mirroring scale does not carry over to later
            // drawing on this canvas.
            canvas.save();

            if (rtl) {
                // Flips x about the centre, e.g. with a width of 40, x = 5 is drawn at x = 35.
                canvas.scale(-1f, 1f, viewWidth/2f, viewHeight/2f);
            }

            RectF rect = new RectF(0, 0, viewWidth, viewHeight);
            RectF rectStroke = new RectF(4, 4, viewWidth - 4, viewHeight - 4);

            // Each pair is an x and y radius. The 80 px top corners give a START segment a rounded
            // cap, and radiiBottom does the same for a STOP segment.
            float[] radiiTop = new float[] {
                    80, 80, // Top left radius in px
                    80, 80, // Top right radius in px
                    0, 0, // Bottom right radius in px
                    0, 0, // Bottom left radius in px
            };
            float[] radiiBottom = new float[] {
                    0, 0, // Top left radius in px
                    0, 0, // Top right radius in px
                    80, 80, // Bottom right radius in px
                    80, 80, // Bottom left radius in px
            };

            if (DataManagerHolder.get().getLine(segment.lineIndex).style.equals("walking"))
            {
                // diameter is passed to drawCircle as a radius, so each dot spans two thirds of
                // the width, and dot centres are 2.6 times that apart. With a width of 30 and a
                // height of 200, the radius is 10, the step is 26, count is 7, and the centres
                // fall at 15, 41, 67 and so on. A fractional step is truncated because cy is an
                // int.
                int diameter = viewWidth / 3;
                double radius = diameter * 2.6;
                int count = (int) (viewHeight / radius);
                int cy = viewWidth / 2;
                for (int index = 0; index < count; index ++) {
                    canvas.drawCircle(viewWidth / 2, cy, diameter, legStyle.paint);
                    cy += radius;
                }

            } else
            {
                Path path = new Path();
                Path pathStroke = new Path();
                if (DataManagerHolder.get().getLine(segment.lineIndex).style.equals("solid") || DataManagerHolder.get().getLine(segment.lineIndex).style.equals("outline"))
                {
                    // START rounds only the top, STOP rounds only the bottom, and every other type
                    // is a plain rectangle that joins its neighbours.
                    if (segment.type == RouteSegment.Type.START) {
                        path.addRoundRect(rect, radiiTop, Path.Direction.CW);
                        canvas.drawPath(path, legStyle.paint);

                        if (legStyle.text.equals("outline")) {
                            // The white inner shape is inset 12 px at the sides and top, which
                            // leaves a coloured rim. It runs to the bottom edge so the bar stays
                            // open where the next segment joins.
                            pathStroke.addRoundRect(new RectF(12, 12, viewWidth - 12, viewHeight), radiiTop, Path.Direction.CW);
                            canvas.drawPath(pathStroke, whitePaint);
                        }

                    }  else if (segment.type == RouteSegment.Type.STOP) {
                        path.addRoundRect(rect, radiiBottom, Path.Direction.CW);
                        canvas.drawPath(path, legStyle.paint);

                        if (legStyle.text.equals("outline")) {
                            pathStroke.addRoundRect(new RectF(12, 0, viewWidth - 12, viewHeight - 12), radiiBottom, Path.Direction.CW);
                            canvas.drawPath(pathStroke, whitePaint);
                        }

                    } else {
                        canvas.drawRoundRect(0, 0, viewWidth, viewHeight, 0, 0, legStyle.paint);
                        if (legStyle.text.equals("outline")) {
                            canvas.drawRoundRect(12, 0, viewWidth - 12, viewHeight, 0, 0, whitePaint);
                        }
                    }

                } else if (DataManagerHolder.get().getLine(segment.lineIndex).style.equals("dashed")) {
                    // Number of dashes is height divided by width, using integer division. Each
                    // dash is a width-by-width square followed by a 4 px gap. With a width of 20
                    // and a height of 130 there are 6 dashes. A START begins at 0, so its tops
                    // fall at 0, 24, 48, 72, 96 and 120. The last dash stretches to 130. A height
                    // below the width gives no dashes.
                    int spacing = viewHeight / viewWidth;
                    int base = 4; // top
                    int xOffset = 0;

                    if (segment.type == RouteSegment.Type.START) {
                        base = 0;
                    }

                    for (int index = 0; index < spacing; index++) {

                        RectF r = null;

                        // The first dash of a START gets rounded top corners. The last dash always
                        // runs to the bottom edge, and only a STOP rounds it.
                        if (segment.type == RouteSegment.Type.START && index == 0) {
                            // first
                            r = new RectF(0, base, viewWidth, base + viewWidth);
                            path.addRoundRect(r, radiiTop, Path.Direction.CW);
                            canvas.drawPath(path, legStyle.paint);
                        } else if (segment.type == RouteSegment.Type.STOP && index == spacing - 1) {
                            // last
                            r = new RectF(0, base, viewWidth, viewHeight);
                            path.addRoundRect(r, radiiBottom, Path.Direction.CW);
                            canvas.drawPath(path, legStyle.paint);
                        } else if (index == spacing - 1) {
                            canvas.drawRoundRect(xOffset, base, viewWidth, viewHeight, 0, 0, legStyle.paint);
                        } else if (index == 0) {
                            canvas.drawRoundRect(xOffset, base, viewWidth, base + viewWidth, 0, 0, legStyle.paint);
                        } else {
                            canvas.drawRoundRect(xOffset, base, viewWidth, base + viewWidth, 0, 0, legStyle.paint);
                        }

                        base += viewWidth + 4;
                    }
                }
            }

            canvas.restore();
            return;
        }

        // Without legStyle outside the editor, CLEAR erases every pixel so no stale bar remains.
        if (legStyle == null && !isInEditMode()) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else
        {
            // Editor preview only: the grey is made fully opaque, since setUp has not run.
            if (isInEditMode()) {
                greyPaint.setColor(Color.GRAY);
                greyPaint.setAlpha(255 );
                greyPaint.setAntiAlias(true);
            }

            canvas.drawRoundRect(0, 0, viewWidth, viewHeight, 0, 0, greyPaint);

            // White dot centred 10 px from the top, with a radius of circleSize / 2, which is 30%
            // of the width.
            canvas.drawCircle(viewWidth / 2, 10, circleSize / 2, whitePaint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Logged before the assignment below, so it shows the previous width.
        AppUtils.logInfo("VerticalLineSegmentView", "onSizeChanged viewWidth [" + viewWidth + "]");

        viewWidth = w;
        viewHeight = h;
        circleSize = (int) (viewWidth * 0.6);

        // Retried here because setUp does nothing until a non-zero width is known.
        setUp();
    }
}
