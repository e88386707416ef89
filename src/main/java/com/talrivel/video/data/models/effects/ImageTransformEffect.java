/*
 * Describes an image transform as a layout type, a uniform scale, a rotation split into a
 * right-angle part and a fine user part, and a translation stored as fractions of a context size.
 * The two wrap factories derive these values from a Matrix, and relativeInit expresses one effect
 * against a baseline. apply, copy and the reset methods edit or duplicate the fields in place. The
 * fields are public, and ImageEffectWrapper writes them directly.
 */
package com.talrivel.video.data.models.effects;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.SizeF;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.domain.EqualityChecker;
import com.talrivel.video.transformation.GeometryUtils;
import com.utils.ConvertUtils;
import com.utils.LayoutType;
import com.utils.ObjectUtils;
import com.utils.ToStringHelper;

@Keep
public class ImageTransformEffect implements IEffect
{
    public static final float DEFAULT_SCALE = 1.0f;
    public static final float DEFAULT_TRANSLATION_X = 0f;
    public static final float DEFAULT_TRANSLATION_Y = 0f;
    public static final float DEFAULT_ROTATION_USER_ANGLE_IN_DEGREES = 0f;
    public static final float DEFAULT_ROTATION_90_ANGLE_IN_DEGREES = 0f;

    /**
     * Reads scale, rotation and translation back out of a layout matrix; the normalized angle is
     * split into a right-angle part and a remainder by the two GeometryUtils helpers.
     */
    @NonNull
    public static ImageTransformEffect wrap(@NonNull LayoutType layoutType,
                                            @NonNull SizeF contextSize,
                                            @NonNull Matrix matrix)
    {
        ImageTransformEffect effect = new ImageTransformEffect();
        effect.layoutType = layoutType;
        effect.scale = GeometryUtils.getAverageScale(matrix);
        float allDegree = GeometryUtils.normalizeDegrees(GeometryUtils.getRotationDegrees(matrix));
        effect.rotationAngleUserInDegrees = GeometryUtils.deviationFromRightAngle(allDegree);
        effect.rotationAngle90InDegrees = GeometryUtils.nearestRightAngle(allDegree);
        PointF translation = GeometryUtils.getTranslation(matrix);
        // Translation is stored relative to the context size, e.g. 270 px on a 1080 px width gives
        // 0.25; a zero or negative size yields 0 instead of dividing by zero.
        effect.translationRateX = contextSize.getWidth() > 0 ? translation.x / contextSize.getWidth() : 0f;
        effect.translationRateY = contextSize.getHeight() > 0 ? translation.y / contextSize.getHeight() : 0f;
        return effect;
    }

    /**
     * Exact float comparison of all six fields; both arguments must be non-null.
     */
    public static Boolean isSameEffect(ImageTransformEffect effect1, ImageTransformEffect effect2) {
        return effect1.layoutType == effect2.layoutType &&
                effect1.scale == effect2.scale &&
                effect1.rotationAngleUserInDegrees == effect2.rotationAngleUserInDegrees &&
                effect1.rotationAngle90InDegrees == effect2.rotationAngle90InDegrees &&
                effect1.translationRateX == effect2.translationRateX &&
                effect1.translationRateY == effect2.translationRateY;
    }

    /**
     * Same as the three-argument wrap, except rotation is copied from rotationEffect and the
     * matrix's own rotation is ignored.
     */
    @NonNull
    public static ImageTransformEffect wrap(@NonNull LayoutType layoutType,
                                            @NonNull SizeF contextSize,
                                            @NonNull Matrix matrix,
                                            @NonNull ImageTransformEffect rotationEffect)
    {
        ImageTransformEffect effect = new ImageTransformEffect();
        effect.layoutType = layoutType;
        effect.scale = GeometryUtils.getAverageScale(matrix);
        effect.rotationAngleUserInDegrees = rotationEffect.getRotationAngleUserInDegrees();
        effect.rotationAngle90InDegrees = rotationEffect.getRotationAngle90InDegrees();
        PointF translation = GeometryUtils.getTranslation(matrix);
        effect.translationRateX = contextSize.getWidth() > 0 ? translation.x / contextSize.getWidth() : 0f;
        effect.translationRateY = contextSize.getHeight() > 0 ? translation.y / contextSize.getHeight() : 0f;
        return effect;
    }

    @NonNull
    public LayoutType layoutType = LayoutType.DEFAULT;
    public float scale = 1;
    public float rotationAngleUserInDegrees = 0;
    /**
     * Right-angle part of the rotation; the wrapper's nextRotation adds 90 to it.
     */
    public float rotationAngle90InDegrees = 0;
    /**
     * Translation rates are fractions of the context size passed to wrap or getRealTranslation,
     * not pixels.
     */
    public float translationRateX = 0;
    public float translationRateY = 0;

    public ImageTransformEffect() {
    }

    public ImageTransformEffect(@NonNull LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    @NonNull
    public LayoutType getLayoutType() {
        return layoutType;
    }

    public float getScale() {
        return scale;
    }

    public float getRotationAngleUserInDegrees() {
        return rotationAngleUserInDegrees;
    }

    public float getRotationAngle90InDegrees() {
        return rotationAngle90InDegrees;
    }

    /**
     * Example: a 90 degree right-angle part plus a 5 degree user part gives 95.
     */
    public float getFullRotationAngleInDegrees() {
        return rotationAngleUserInDegrees + rotationAngle90InDegrees;
    }

    @NonNull
    public PointF getRealTranslation(@NonNull SizeF contextSize) {
        float x = translationRateX * contextSize.getWidth();
        float y = translationRateY * contextSize.getHeight();
        return new PointF(x, y);
    }

    /**
     * Applies scale, then rotation about the origin, then a shift by the raw rate values; Matrix
     * post-operations run in call order.
     */
    @NonNull
    public Matrix getTransformMatrix() {
        Matrix result = new Matrix();
        result.setScale(getScale(), getScale());
        result.postRotate(this.getFullRotationAngleInDegrees());
        result.postTranslate(translationRateX, translationRateY);
        return result;
    }

    public void reset() {
        resetScaleAndTranslation();
        resetRotation();
    }

    public void resetRotation() {
        rotationAngle90InDegrees = DEFAULT_ROTATION_90_ANGLE_IN_DEGREES;
        rotationAngleUserInDegrees = DEFAULT_ROTATION_USER_ANGLE_IN_DEGREES;
    }

    public void resetScaleAndTranslation() {
        scale = DEFAULT_SCALE;
        translationRateX = DEFAULT_TRANSLATION_X;
        translationRateY = DEFAULT_TRANSLATION_Y;
    }

    /**
     * Ignores the layout type, so an effect with FIT layout and no edits still counts as default
     * here.
     */
    public boolean isDefaultForLayout() {
        return scale == DEFAULT_SCALE &&
                rotationAngleUserInDegrees == DEFAULT_ROTATION_USER_ANGLE_IN_DEGREES &&
                rotationAngle90InDegrees == DEFAULT_ROTATION_90_ANGLE_IN_DEGREES &&
                translationRateX == DEFAULT_TRANSLATION_X &&
                translationRateY == DEFAULT_TRANSLATION_Y;

    }

    /**
     * Stricter than isDefaultForLayout: the layout must also be DEFAULT.
     */
    public boolean isDefault() {
        return layoutType == LayoutType.DEFAULT && isDefaultForLayout();
    }

    @NonNull
    public LayoutType nextLayoutType() {
        // Asks the helper for the constant after the current ordinal, giving it FIT as the
        // fallback.
        return ConvertUtils.getEnumByIndexOrDefault(LayoutType.class,
                (this.layoutType.ordinal() + 1), LayoutType.FIT);
    }

    @NonNull
    public ImageTransformEffect copy() {
        // Built through apply, so any field that apply copies is copied here too.
        ImageTransformEffect copy = new ImageTransformEffect();
        copy.apply(this);
        return copy;
    }

    /**
     * Overwrites every field, layout type included, from the given effect.
     */
    public void apply(@NonNull ImageTransformEffect effect) {
        this.layoutType = effect.layoutType;
        applyRotation(effect);
        this.scale = effect.scale;
        this.translationRateX = effect.translationRateX;
        this.translationRateY = effect.translationRateY;
    }

    public void applyRotation(@NonNull ImageTransformEffect effect) {
        this.rotationAngleUserInDegrees = effect.rotationAngleUserInDegrees;
        this.rotationAngle90InDegrees = effect.rotationAngle90InDegrees;
    }

    /**
     * Returns a new effect with this layout. Its scale is the ratio to the baseline, and its
     * angles and translation rates are differences; a non-positive baseline scale gives scale 1.
     * Example: scale 2 over 1.6 gives 1.25, and user angle 5 minus 0 gives 5.
     */
    @NonNull
    public ImageTransformEffect relativeInit(@NonNull ImageTransformEffect initEffect) {
        ImageTransformEffect copy = new ImageTransformEffect(this.layoutType);
        copy.scale = initEffect.scale > 0 ? this.scale / initEffect.scale : 1;
        copy.rotationAngleUserInDegrees = this.getRotationAngleUserInDegrees() - initEffect.getRotationAngleUserInDegrees();
        copy.rotationAngle90InDegrees = this.getRotationAngle90InDegrees() - initEffect.getRotationAngle90InDegrees();
        copy.translationRateX = this.translationRateX - initEffect.translationRateX;
        copy.translationRateY = this.translationRateY - initEffect.translationRateY;
        return copy;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return ObjectUtils.equalsWith(this, obj, new EqualityChecker(8));
    }

    @Override
    public int hashCode() {
        // Hashes the layout name, scale, user angle and both translation rates; the right-angle
        // part is not included.
        return ObjectUtils.hashInt(layoutType.name(), scale, rotationAngleUserInDegrees,
                translationRateX, translationRateY);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the full rotation only, not its two parts.
        return ToStringHelper.ofClass(ImageTransformEffect.class)
                .add("layoutType", layoutType)
                .add("scale", scale)
                .add("rotation", getFullRotationAngleInDegrees())
                .add("translationRateX", translationRateX)
                .add("translationRateY", translationRateY)
                .toString();
    }
}
