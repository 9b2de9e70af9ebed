/*
 * Draws a row of filled circles, one per line, each in that line's colour, and measures itself to
 * fit them. Callers assign the public lines list; onMeasure sizes the view from its count, and
 * onDraw paints the circles from left to right. In the layout editor it measures and draws three
 * green circles instead. The labels list is cleared at the end of each draw.
 */
package uk.co.teldera.isubway.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;

import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.utils.Utils;

public class LineCoverageView extends View {

    /**
     * This gap sits between neighbouring circles and is also added once at the right end of the
     * measured width.
     */
    public final float dotGap = Utils.dpToPx(2f);
    public final Paint paint;
    public final ArrayList<String> labels;
    /**
     * Assigning this field does not itself trigger a new layout or redraw in this class.
     */
    public ArrayList<Line> lines;
    /**
     * The circle radius also fixes the desired height, 2 × 12dp = 24dp.
     */
    public float dotRadius = Utils.dpToPx(12f);

    public LineCoverageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Utils.dpToPx(10f);
        paint = new Paint();
        Paint labelPaint = new Paint();
        Rect labelMeasureRect = new Rect();
        Rect labelDrawRect = new Rect();

        labels = new ArrayList<>();
    }

    /**
     * Sorts lines by descending priority: for priorities 5 and 2, compare returns -1, so 5 comes
     * first. Equal priorities return 0, so a stable sort keeps their original order.
     */
    public class LineDescendingComparator implements Comparator<Line> {
        @Override
        public int compare(Line o1, Line o2) {
            if (o1.priority > o2.priority) {
                return -1;
            } else if (o1.priority == o2.priority) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {

            // The first centre is one radius from the left, so the first circle touches the left
            // edge.
            float startX = dotRadius;

            for (int i = 0; i < 3; i++) {
                paint.setColor(Color.GREEN);
                paint.setAntiAlias(true);
                canvas.drawCircle(startX, dotRadius, dotRadius, paint);
                // The centre moves on only between circles, never after the last one.
                if (i < 3 - 1) {
                    startX += dotRadius * 2 + dotGap;
                }
            }
            return;
        }

        // With no list, nothing is drawn, and onMeasure gives a desired width of 0.
        if (this.lines == null) {
            return;
        }

        float startX = dotRadius;

        // Centres fall at r, 3r + gap, 5r + 2·gap and so on; with 12dp and 2dp that is 12, 38 and
        // 64dp for three lines.
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);

            // Each line's colour is used directly as the paint's ARGB colour.
            paint.setColor(line.colour);
            paint.setAntiAlias(true);
            canvas.drawCircle(startX, dotRadius, dotRadius, paint);
            if (i < lines.size() - 1) {
                startX += dotRadius * 2 + dotGap;
            }
        }

        labels.clear();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a line list the view is measured for no lines; the layout editor previews three.
        int lineCount = lines == null ? 0 : lines.size();

        if (isInEditMode()) {
            lineCount = 3;
        }

        // This equals lineCount × (2r + gap). Three lines give 3 × 26 = 78dp. Zero lines give 0 +
        // gap × (−1) + gap = 0.
        int desiredWidth = (int) (lineCount * (dotRadius * 2) + dotGap * (lineCount - 1) + dotGap);
        int desiredHeight = (int) (dotRadius * 2);

        // Under AT_MOST, a parent narrower than the desired width clips the rightmost circles,
        // since the spacing does not shrink.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }
}
