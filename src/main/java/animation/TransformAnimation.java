/*
 * Builds and combines the animated parts of a layer transform. The constructor creates one
 * animation for each property the AnimatableTransform defines, and addAnimationsToLayer and
 * addUpdateListener hook them into a layer. setValueCallback overrides or adds single properties
 * later, and getMatrix or getMatrixAtProgress reads their current values into one matrix. The
 * matrix methods skip any property field that is null. Both matrix methods reset and return the
 * same Matrix object, so each call overwrites the previous result.
 */
package animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.Collections;

import androidx.appcompat.app.e_2;
import animatable.AnimatableTransform;
import app.animation.Keyframe;
import app.animation.ScaleXY;
import layer.BaseLayer;
import property.LottieProperty;

public final class TransformAnimation {

    /*
     * Preallocated rotation refs
     */
    public final Matrix rotationMatrix;
    /**
     * Skew work buffers, always allocated, since skew can also be added later by setValueCallback.
     * They are read only inside the skew branch of getMatrix.
     */
    public final Matrix skewMatrix;
    public final Matrix skewRotationMatrix;

    /*
     * Represents the values of 3x3 matrix for manipulation
     */
    public final float[] matrixValues;

    /*
     * World matrix representation of Transform Layer
     */
    public final Matrix matrix = new Matrix();

    /*
     * Properties
     */
    public BaseAnimation opacity;
    /**
     * A callback-created default uses 100f, a Float, for start and end opacity, while plain
     * opacity defaults to the Integer 100.
     */
    public BaseAnimation startOpacity;
    public BaseAnimation endOpacity;

    // Scale & Position
    public BaseAnimation anchorPoint;
    public BaseAnimation position;
    public BaseAnimation scale;

    // Rotation
    public BaseAnimation rotation;
    /**
     * skew is an amount in degrees, fed to tan in getMatrix; skewAngle sets the direction along
     * which that shear acts.
     */
    public KeyframeAnimation skew;
    public KeyframeAnimation skewAngle;


    /*
     * Constructors
     */
    public TransformAnimation(final AnimatableTransform animatableTransform) {
        // A property stays null when the transform omits it, and each reader of these fields must
        // allow for that.
        anchorPoint = animatableTransform.anchorPoint == null ? null : animatableTransform.anchorPoint.createAnimation();
        position = animatableTransform.position == null ? null : animatableTransform.position.createAnimation();

        scale = animatableTransform.scale == null ? null : animatableTransform.scale.createAnimation();
        rotation = animatableTransform.rotation == null ? null : animatableTransform.rotation.createAnimation();

        // Skew matrices are allocated even without skew, as setValueCallback may add skew later
        skew = animatableTransform.skew == null ? null : (KeyframeAnimation) animatableTransform.skew.createAnimation();
        rotationMatrix = new Matrix();
        skewMatrix = new Matrix();
        skewRotationMatrix = new Matrix();
        matrixValues = new float[9];

        skewAngle = animatableTransform.skewAngle == null ? null : (KeyframeAnimation) animatableTransform.skewAngle.createAnimation();

        // Optional
        if (animatableTransform.opacity != null) {
            // Opacity gets no default animation here; it is only created when the source defines
            // it.
            opacity = animatableTransform.opacity.createAnimation();
        }
        startOpacity = (animatableTransform.startOpacity != null) ? animatableTransform.startOpacity.createAnimation() : null;
        endOpacity = (animatableTransform.endOpacity != null) ? animatableTransform.endOpacity.createAnimation() : null;
    }

    /*
     * Methods
     */
    public final void addAnimationsToLayer(BaseLayer layer) {
        // Passes every field to the layer, null ones included.
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);
        layer.addAnimation(anchorPoint);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);
        layer.addAnimation(skew);
        layer.addAnimation(skewAngle);
    }

    public final void addUpdateListener(AnimationListener listener) {
        // Null properties are skipped here. A property created later by setValueCallback gets no
        // listener from an earlier call to this method.
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (anchorPoint != null) {
            anchorPoint.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAngle != null) {
            skewAngle.addUpdateListener(listener);
        }
    }

    /**
     * Applies the callback to the transform property it targets.
     * Returns false if the property is not handled here.
     */
    public final boolean setValueCallback(e_2 callback, Object property) {
        // Properties are matched by identity against the LottieProperty constants. A property with
        // no animation gets a StaticValueAnimation holding a neutral value: the origin point for
        // anchor and position, a default ScaleXY, rotation 0, opacity 100. An existing animation
        // just takes the new callback.
        if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
            if (anchorPoint == null) {
                anchorPoint = new StaticValueAnimation(callback, new PointF());
            } else {
                anchorPoint.setValueCallback(callback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION) {
            if (position == null) {
                position = new StaticValueAnimation(callback, new PointF());
            } else {
                position.setValueCallback(callback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION_X && position instanceof ColorAnimation) {
            ColorAnimation splitPosition = (ColorAnimation) position;
            if (splitPosition.startValueCallback != null) {
                splitPosition.startValueCallback.d = null;
            }
            splitPosition.startValueCallback = callback;
            if (callback != null) {
                callback.d = splitPosition;
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION_Y && position instanceof ColorAnimation) {
            ColorAnimation splitPosition = (ColorAnimation) position;
            if (splitPosition.endValueCallback != null) {
                splitPosition.endValueCallback.d = null;
            }
            splitPosition.endValueCallback = callback;
            if (callback != null) {
                callback.d = splitPosition;
            }
        } else if (property == LottieProperty.TRANSFORM_SCALE) {
            if (scale == null) {
                scale = new StaticValueAnimation(callback, new ScaleXY());
            } else {
                scale.setValueCallback(callback);
            }
        } else if (property == LottieProperty.TRANSFORM_ROTATION) {
            if (rotation == null) {
                rotation = new StaticValueAnimation(callback, 0f);
            } else {
                rotation.setValueCallback(callback);
            }
        } else if (property == LottieProperty.TRANSFORM_OPACITY) {
            if (opacity == null) {
                opacity = new StaticValueAnimation(callback, 100);
            } else {
                opacity.setValueCallback(callback);
            }
        } else if (property == LottieProperty.TRANSFORM_START_OPACITY) {
            if (startOpacity == null) {
                startOpacity = new StaticValueAnimation(callback, 100f);
            } else {
                startOpacity.setValueCallback(callback);
            }
        } else if (property == LottieProperty.TRANSFORM_END_OPACITY) {
            if (endOpacity == null) {
                endOpacity = new StaticValueAnimation(callback, 100f);
            } else {
                endOpacity.setValueCallback(callback);
            }
        } else if (property == LottieProperty.TRANSFORM_SKEW) {
            if (skew == null) {
                // Skew properties are created with one keyframe at 0 and then receive the callback
                // in every case, not through a constructor.
                skew = new KeyframeAnimation(Collections.singletonList(new Keyframe(0f)));
            }
            skew.setValueCallback(callback);
        } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE) {
            if (skewAngle == null) {
                skewAngle = new KeyframeAnimation(Collections.singletonList(new Keyframe(0f)));
            }
            skewAngle.setValueCallback(callback);
        } else {
            // Unrecognised properties leave every field unchanged.
            return false;
        }
        return true;
    }


    /*
     * Matrix
     */
    public final Matrix getMatrix() {
        // Pre-operations act on points in reverse call order: a point is shifted by minus the
        // anchor point, then scaled, skewed, rotated and finally moved by position. Example: with
        // anchor (10,10), scale 2 and position (100,0), the point (11,10) becomes (1,0), then
        // (2,0), then (102,0).
        matrix.reset();

        PointF scaleX;
        // Always preTranslate
        if (position != null) {
            scaleX = (PointF) position.getValue();
            // A null value or zero offset adds no translation.
            if (scaleX != null && (scaleX.x != 0 || scaleX.y != 0)) {
                matrix.preTranslate(scaleX.x, scaleX.y);
            }
        }
        // If rotation is static, just pre it.
        if (rotation != null) {
            // A static rotation holds a boxed Float read through getValue; any other rotation is
            // cast to KeyframeAnimation and read with getFloatValue.
            float rotationCurrent = (rotation instanceof StaticValueAnimation)
                                             ? (float) rotation.getValue()
                                             : ((KeyframeAnimation) rotation).getFloatValue();

            if (rotationCurrent != 0f) {
                matrix.preRotate(rotationCurrent);
            }
        }

        // Skew
        if (skew != null) {
            // The angle used is 90 minus skewAngle degrees. With no skewAngle, cosinus is 0 and
            // sinus is 1, which is the same result as a skewAngle of 0.
            float cosinus = skewAngle == null ? 0f : (float) Math.cos(Math.toRadians(-skewAngle.getFloatValue() + 90));
            float sinus = skewAngle == null ? 1f : (float) Math.sin(Math.toRadians(-skewAngle.getFloatValue() + 90));
            float tangens = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

            // The shared buffer is cleared before each setValues. Otherwise entries from the
            // previous matrix, such as index 1 holding sinus, would leak into skewMatrix.
            for (int i = 0; i < 9; i++) {
                matrixValues[i] = 0f;
            }
            // Indices follow Android's row-major matrix layout: 0 scaleX, 1 skewX, 3 skewY, 4
            // scaleY, 8 the last perspective term.
            matrixValues[0] = cosinus;
            matrixValues[1] = sinus;
            matrixValues[3] = -sinus;
            matrixValues[4] = cosinus;
            matrixValues[8] = 1f;
            rotationMatrix.setValues(matrixValues);

            for (int i = 0; i < 9; i++) {
                matrixValues[i] = 0f;
            }
            matrixValues[0] = 1f;
            matrixValues[3] = tangens;
            matrixValues[4] = 1f;
            matrixValues[8] = 1f;
            skewMatrix.setValues(matrixValues);

            for (int i = 0; i < 9; i++) {
                matrixValues[i] = 0f;
            }
            matrixValues[0] = cosinus;
            matrixValues[1] = -sinus;
            matrixValues[3] = sinus;
            matrixValues[4] = cosinus;
            matrixValues[8] = 1f;
            skewRotationMatrix.setValues(matrixValues);
            // These two preConcat calls give skewRotationMatrix times skewMatrix times
            // rotationMatrix, so points are rotated, sheared along one axis and rotated back. With
            // skewAngle 0 and skew 45, x becomes x minus y and y is unchanged, so (0,10) maps to
            // (-10,10).
            skewMatrix.preConcat(rotationMatrix);
            skewRotationMatrix.preConcat(skewMatrix);
            matrix.preConcat(skewRotationMatrix);
        }

        if (scale != null) {
            ScaleXY scaleValue = (ScaleXY) scale.getValue();
            if (scaleValue.scaleX != 1f || scaleValue.scaleY != 1f) {
                matrix.preScale(scaleValue.scaleX, scaleValue.scaleY);
            }
        }
        if (anchorPoint != null) {
            scaleX = (PointF) anchorPoint.getValue();
            if (scaleX.x != 0 || scaleX.y != 0) {
                matrix.preTranslate(-scaleX.x, -scaleX.y);
            }
        }

        return matrix;
    }

    /*
     * Returns the matrix with position, scale and rotation applied proportionally to the given amount.
     * Other transform options are ignored, eg. skew.
     */
    public final Matrix getMatrixAtProgress(float layerProgress) {
        // Values are read from the animations' current state; layerProgress only scales them. The
        // order of pre-operations means points are rotated first, then scaled, then translated.
        PointF position = (this.position == null) ? null : ((PointF) this.position.getValue());
        ScaleXY scale = (this.scale == null) ? null : ((ScaleXY) this.scale.getValue());

        matrix.reset();

        // Translate
        if (position != null) {
            matrix.preTranslate(position.x * layerProgress, position.y * layerProgress);
        }

        // Scale
        if (scale != null) {
            // Scale is raised to the power of progress, so progress 0 gives 1 and progress 1 gives
            // the full value; for example, scale 4 at 0.5 gives 2.
            matrix.preScale((float) Math.pow(scale.scaleX, layerProgress), (float) Math.pow(scale.scaleY, layerProgress));
        }

        // Rotation
        if (rotation != null) {
            // Rotation grows linearly with progress and turns around the current anchor point, or
            // around the origin when there is none.
            float rotationPoint = (float) rotation.getValue();
            PointF anchorPointPosition = (this.anchorPoint == null) ? null : (PointF) this.anchorPoint.getValue();
            matrix.preRotate(rotationPoint * layerProgress, (anchorPointPosition == null) ? 0f : anchorPointPosition.x,
                    anchorPointPosition == null ? 0f : anchorPointPosition.y);
        }
        return matrix;
    }
}
