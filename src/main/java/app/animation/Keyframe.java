/*
 * One animation segment: the value at startFrame, the value at endFrame, and either a single
 * interpolator or separate x and y interpolators. getStartProgress and getEndProgress turn frames
 * into fractions of the composition's frame span. They cache the results in startProgress and
 * endProgress, with Float.MIN_VALUE marking a value not yet computed. Without a composition,
 * progress is fixed at 0 and 1.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import app.composition.Composition;

public class Keyframe {
  public final Composition composition;
  public final Object startValue;
  public Object endValue;
  public final Interpolator interpolator;
  public final Interpolator xInterpolator;
  public final Interpolator yInterpolator;

  public final float startFrame;
  public Float endFrame;

  public float cachedStartFrame = -3987645.8f;
  public float cachedEndFrame = -3987645.8f;

  public int cachedStartValueInt = 784923401;
  public int cachedEndValueInt = 784923401;

  /**
   * Float.MIN_VALUE is the smallest positive float and serves as the not-yet-computed marker. A
   * computed value exactly equal to it is recalculated on every call.
   */
  public float startProgress = Float.MIN_VALUE;
  public float endProgress = Float.MIN_VALUE;


  public Keyframe(Composition composition, Object startValue,  Object endValue, Interpolator interpolator, float startFrame, Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Separate x and y interpolators with no end frame, so getEndProgress yields 1 when a
   * composition is set.
   */
  public Keyframe(
      Composition composition,
      Object startValue,
      Object endValue,
      Interpolator xInterpolator,
      Interpolator yInterpolator,
      float startFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = null;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = null;
  }

  public PointF pathCp1 = null;
  public PointF pathCp2 = null;

  public Keyframe(
      Composition composition,
      PointF startValue,
      PointF endValue,
      Interpolator interpolator,
      Interpolator xInterpolator,
      Interpolator yInterpolator,
      float startFrame,
      Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * A constant keyframe with no composition and no interpolator, so isStatic is true and progress
   * spans 0 to 1.
   */
  public Keyframe(Object value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  public final boolean isStatic() {
    return interpolator == null && xInterpolator == null && yInterpolator == null;
  }

  public final float getStartProgress() {
    if (composition == null) {
      return 0;
    }

    // Example: composition frames 0 to 60 and startFrame 15 give 15 / 60 = 0.25. A zero-length
    // composition yields Infinity or NaN under float division rather than an exception.
    if (startProgress == Float.MIN_VALUE) {
      startProgress =
          (startFrame - composition.startFrame)
              / (composition.endFrame - composition.startFrame);
    }

    return startProgress;
  }

  public final float getEndProgress() {
    if (composition == null) {
      return 1f;
    }

    if (endProgress == Float.MIN_VALUE) {
      // With no endFrame the segment runs to the end. Otherwise, e.g. frames 0 to 60 with
      // startFrame 15 and endFrame 45, endProgress is 0.25 + 30 / 60 = 0.75.
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        float startProgress = getStartProgress();
        float durationFrames = endFrame - startFrame;
        float totalDurationFrames = composition.endFrame - composition.startFrame;
        float durationProgress = durationFrames / totalDurationFrames;
        endProgress = startProgress + durationProgress;
      }
    }

    return endProgress;
  }
  /**
   * The composition and the x and y interpolators are left out of the text.
   */
  @Override public final String toString() {
    return "Keyframe{"
        + "startValue="
        + startValue
        + ", endValue="
        + endValue
        + ", startFrame="
        + startFrame
        + ", endFrame="
        + endFrame
        + ", interpolator="
        + interpolator
        + '}';
  }
}
