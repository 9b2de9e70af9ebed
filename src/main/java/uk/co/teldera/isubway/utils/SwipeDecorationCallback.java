/*
 * Base ItemTouchHelper callback that raises a swiped row above its siblings, paints a coloured
 * strip in the gap the row uncovers, and computes edge auto-scroll steps. onChildDraw calls
 * setTranslationAndElevation, which on the first swiping frame saves the row's elevation in a view
 * tag and raises it. clearView reads that tag back and resets translation, so the two calls pair
 * up for each gesture. getScrollOffset caches a dimension in maxDragScrollPerFrame on first use
 * and scales it by the two shared interpolators.
 */
package uk.co.teldera.isubway.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.d0_2;

import androidx.recyclerview.R;

public abstract class SwipeDecorationCallback extends ItemTouchHelper.Callback {
    /**
     * Shared by every instance: getScrollOffset feeds the elapsed-time ratio to timeInterpolator
     * and the out-of-bounds ratio to speedInterpolator.
     */
    public static final d0_2 timeInterpolator = new d0_2(0);
    public static final d0_2 speedInterpolator = new d0_2(1);
    /**
     * -1 means not yet read; getScrollOffset fills it from the RecyclerView's resources on its
     * first call and reuses it afterwards.
     */
    public int maxDragScrollPerFrame = -1;
    public final ColorDrawable background;
    public final int backgroundColor;
    public final Paint clearPaint;

    public SwipeDecorationCallback() {
        this.clearPaint = new Paint();
        this.background = new ColorDrawable();
        this.backgroundColor = Color.parseColor("#FF7D7D");
        // The CLEAR transfer mode makes anything drawn with clearPaint erase canvas pixels to
        // transparent instead of painting over them.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public static void clearView(RecyclerView.ViewHolder finalSnapHolder) {
        View myView = finalSnapHolder.itemView;

        // The tag exists only if setTranslationAndElevation raised this row; restoring it and then
        // nulling it lets the next gesture capture a fresh original elevation.
        Object oTag = myView.getTag(R.id.item_touch_helper_previous_elevation);
        if (oTag instanceof Float) {
            float oElevation = (Float) oTag;
            ViewCompat.setElevation(myView, oElevation);
        }
        myView.setTag(R.id.item_touch_helper_previous_elevation, null);
        myView.setTranslationX(0f);
        myView.setTranslationY(0f);
    }

    public static void setTranslationAndElevation(RecyclerView recyclerView, RecyclerView.ViewHolder finalSnapHolder, float dX, float dY, boolean isSwiping) {
        View myView = finalSnapHolder.itemView;
        if (isSwiping) {
            // Only the first swiping frame of a gesture sees a null tag, so the original elevation
            // is captured once and later frames only move the row.
            if (myView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                Float originalElevation = ViewCompat.getElevation(myView);
                float maxElevation = 0.0f;
                int childCount = recyclerView.getChildCount();
                // Takes the highest elevation among the other children and adds 1, e.g. siblings
                // at 0 and 4 give 5, so the row draws above all of them.
                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    if (child != myView) {
                        float elevation = ViewCompat.getElevation(child);
                        if (elevation > maxElevation) {
                            maxElevation = elevation;
                        }
                    }
                }

                ViewCompat.setElevation(myView, maxElevation + 1f);
                myView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }
        myView.setTranslationX(dX);
        myView.setTranslationY(dY);
    }

    /**
     * Step = direction × cap × speedInterpolator(min(1, |timeSinceSnap|/totalSize)) ×
     * timeInterpolator(timeDetla/2000, held at 1 past 2000). A result truncated to 0 becomes 1
     * when timeSinceSnap is positive and -1 otherwise, including when it is 0, so a zero step is
     * never returned.
     */
    public final int getScrollOffset(RecyclerView recyclerView, int totalSize, int timeSinceSnap, long timeDetla) {
        if (maxDragScrollPerFrame == -1) {
            maxDragScrollPerFrame = recyclerView.getResources().
                    getDimensionPixelSize(R.dimen.item_touch_helper_max_drag_scroll_per_frame);
        }

        final int maxScroll = maxDragScrollPerFrame;
        final int absOffset = Math.abs(timeSinceSnap);
        final int direction = (int) Math.signum(timeSinceSnap);
        final float outOfBounds = absOffset * 1.0f / totalSize;
        final int cappedScroll = (int) (direction * maxScroll *
                speedInterpolator.getInterpolation(Math.min(1.0f, outOfBounds)));
        final float timeRatio;
        if (timeDetla > 2000) {
            timeRatio = 1.0f;
        } else {
            timeRatio = (float) timeDetla / 2000f;
        }
        final int value = (int) (cappedScroll * timeInterpolator.getInterpolation(timeRatio));
        if (value == 0) {
            return timeSinceSnap > 0 ? 1 : -1;
        }
        return value;
    }

    /**
     * The strip runs from the row's right edge shifted by dX to its unshifted right edge, the area
     * a leftward swipe uncovers; e.g. dX = -120 on a row whose right edge is 1080 gives bounds
     * from 960 to 1080.
     */
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                                  RecyclerView.ViewHolder finalSnapHolder, float dX, float dY, int i,
                                  boolean isSwiping) {

        setTranslationAndElevation(recyclerView, finalSnapHolder, dX, dY, isSwiping);

        View myView = finalSnapHolder.itemView;
        // The coloured strip is drawn only while swiping or while the row is still displaced;
        // otherwise clearPaint is used on that span.
        final boolean hideBackground = dX == 0 && !isSwiping;
        if (hideBackground) {
            canvas.drawRect((float) myView.getRight() + dX, (float) myView.getTop(),
                    (float) myView.getRight(), (float) myView.getBottom(), this.clearPaint);

            setTranslationAndElevation(recyclerView, finalSnapHolder, dX, dY, isSwiping);
        } else {
            ColorDrawable drawable = this.background;

            drawable.setColor(this.backgroundColor);
            drawable.setBounds(myView.getRight() + (int) dX, myView.getTop(),
                    myView.getRight(), myView.getBottom());
            drawable.draw(canvas);

            setTranslationAndElevation(recyclerView, finalSnapHolder, dX, dY, isSwiping);
        }
    }
}
