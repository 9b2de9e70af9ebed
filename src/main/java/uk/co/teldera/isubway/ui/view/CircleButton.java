/*
 * Draws a toggleable round button: a filled disc with optional centred text, over a faint ring
 * that grows outward while the button is pressed. onSizeChanged works out the centre and radii
 * that onDraw uses. setPressed flips the selected state on each press and animates
 * animationProgress through an ObjectAnimator that calls setAnimationProgress. When a listener is
 * set, it is cast to NotificationSettingsFragment. Its selectedDays then gains or loses buttonId
 * to match the new state, and its done button is refreshed.
 */
package uk.co.teldera.isubway.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageView;

import com.teldera.tube.Market.R;

import app.station.NotificationSettingsFragment;

import arrival.board.NavigationListener;

import uk.co.teldera.isubway.utils.AppUtils;

public class CircleButton extends AppCompatImageView {
    /**
     * Extra radius in pixels added to the ring; the animator moves it between 0 and strokeWidth.
     */
    public float animationProgress;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint textPaint;
    public int currentColour = Color.BLACK;
    public int centerX, centerY;
    public int outerRadius, innerRadius;
    public int strokeWidth;
    public int selectedColour;
    public ObjectAnimator animator;
    public String text;
    public String buttonId;
    public NavigationListener onPressListener;
    public final Rect textBounds = new Rect();

    /**
     * Flipped by each press; when true, onDraw fills the disc with selectedColour.
     */
    public boolean selected = false;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setFocusable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);

        // Initialize paints and colours
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));

        selectedColour = ContextCompat.getColor(context, R.color.circle_button_selected_colour);
        // This is 4 dp in pixels, for example 8 px on a screen with density 2.
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());

        int normalColour = ContextCompat.getColor(context, R.color.circle_button_normal_colour);
        setColor(normalColour);
        strokePaint.setStrokeWidth(strokeWidth);

        // Press animation setup
        int animationDuration = getResources()
                .getInteger(android.R.integer.config_shortAnimTime);

        // Starts with values 0 to 0; setPressed supplies the real range before each start.
        animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        animator.setDuration(animationDuration);
    }

    /**
     * The ring shares the fill colour but at alpha 75 of 255, so it shows as a faint halo outside
     * the disc.
     */
    private void setColor(int colour) {
        currentColour = colour;
        fillPaint.setColor(currentColour);
        strokePaint.setColor(currentColour); // Set the stroke color

        strokePaint.setAlpha(75);

        invalidate(); // Redraw the view
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(AppUtils.spToPx(textSize));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The fill colour is reset on every draw, so the pressed colour from setPressed gives way
        // to the selected or normal colour at the next redraw. The ring is drawn first so the disc
        // covers its inner part.
        if (selected) {
            fillPaint.setColor(selectedColour);
        } else {
            fillPaint.setColor(currentColour);
        }

        // Draw animated inner circle
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, strokePaint);

        // Draw outer circle
        canvas.drawCircle(centerX, centerY, outerRadius - strokeWidth, fillPaint);

        // Text is centred from its measured bounds. For example, 40x20 bounds at centre (50,50)
        // put x at 30 and the baseline at 60.
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            float x = centerX - textBounds.width() / 2;
            float y = textBounds.height() / 2 + centerY;

            canvas.drawText(text, x, y, textPaint);
        }

        // The superclass draws any image on top of the circles and text.
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // For a 100x80 view with strokeWidth 8, the centre is (50,40), outerRadius is 40 and
        // innerRadius is 40-8-4=28. The disc is drawn at radius 32, so the ring starts hidden and
        // shows a band outside the disc once progress reaches 8 (radius 36).
        centerX = width / 2;
        centerY = height / 2;
        outerRadius = Math.min(width, height) / 2;
        innerRadius = outerRadius - strokeWidth - strokeWidth / 2;
    }

    /**
     * Kept through code shrinking because ObjectAnimator finds this setter from the
     * "animationProgress" name at runtime; each step redraws the view.
     */
    @Keep
    public void setAnimationProgress(float progress) {
        animationProgress = progress;
        invalidate();
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * Takes a String and only stores it as the key added to or removed from selectedDays; the
     * view's numeric id is left unchanged.
     */
    public void setId(String buttonId) {
        this.buttonId = buttonId;
    }

    public void setOnPressListener(NavigationListener onPressListener) {
        this.onPressListener = onPressListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Skips the colour change while fillPaint has not been created yet.
        if (fillPaint != null) {
            fillPaint.setColor(pressed ? selectedColour : currentColour);
        }

        if (pressed) {
            // Each press flips the selection, then selectedDays is brought in line. The key is
            // removed when the button is now unselected and added when it is now selected. It is
            // left alone if it already matches, so no duplicate is added.
            setSelected(!selected);

            if (onPressListener != null) {
                NotificationSettingsFragment fragment = (NotificationSettingsFragment) onPressListener;
                AppUtils.logDebug("NotificationCustomSettingsFragment", "onPressed " + buttonId + ", " + selected);
                if (fragment.selectedDays.contains(buttonId) && !selected) {
                    fragment.selectedDays.remove(buttonId);
                    AppUtils.logDebug("NotificationCustomSettingsFragment", "onPressed remove");
                } else if (!fragment.selectedDays.contains(buttonId) && selected) {
                    fragment.selectedDays.add(buttonId);
                    AppUtils.logDebug("NotificationCustomSettingsFragment", "onPressed add");
                }
                fragment.updateDoneButton();
            }

            // Grows the ring from its current progress up to strokeWidth; on release it shrinks
            // from strokeWidth back to 0.
            animator.setFloatValues(animationProgress, strokeWidth); // Set animation start and end values
            animator.start();
        } else {
            animator.setFloatValues(strokeWidth, 0);

            animator.start();
        }
    }

    /**
     * Only records the flag, without calling the superclass or redrawing; the new colour shows at
     * the next redraw, which the press animation triggers.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
