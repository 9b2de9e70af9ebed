/*
 * Reports one fixed value through the value callback rather than by interpolating keyframes, since
 * its keyframe list is empty; updates propagate only while a callback is set.
 */
package animation;

import java.util.Collections;

import androidx.appcompat.app.e_2;
import app.animation.Keyframe;

/**
 * This class is solution for Animations, if it has no
 * keyframe defined.
 */
public final class StaticValueAnimation extends BaseAnimation {
    public final Object value;

    public StaticValueAnimation(final e_2 callback, final Object value) {
        super(Collections.emptyList());

        // Once the value is set, don't update it.
        setValueCallback(callback);
        this.value = value;
    }

    @Override
    public final void onUpdate() {
        if (valueCallback != null) {
            super.onUpdate();
        }
    }

    @Override
    public final Object getValue() {
        // The stored value fills both the start and end slots and the current progress fills all
        // three progress slots, so the callback alone decides the result.
        return valueCallback.m(0f, 0f, value, value, progress, progress, progress);
    }

    @Override
    public final void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public final float getStartProgress() {
        return 1f;
    }

    @Override
    public final Object getValueAtProgress(final Keyframe keyframe, float multiplier) {
        return getValue();
    }
}
