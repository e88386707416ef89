/*
 * Holds the live image transform for one item and turns it into an effect measured against a
 * per-layout baseline. The wrapper owns its own effect instance. The baselines, the saved custom
 * transform and the center-crop matrix sit in thread-safe holders, and a copy-constructed wrapper
 * shares those holders. Until saveInitTransformation has run, getImageChangingEffect returns a
 * plain copy of the current effect.
 */
package com.talrivel.video.data.models.effects;

import android.graphics.Matrix;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.transformation.GeometryUtils;
import com.talrivel.video.transformation.LayoutMatrices;
import com.utils.LayoutType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class ImageEffectWrapper {
    @NonNull
    private final ImageTransformEffect imageTransformEffect;
    @NonNull
    private final Map<LayoutType, ImageTransformEffect> initEffectsInfos;
    /**
     * Transforms remembered per layout so that cycling back to a layout restores them; in this
     * class only the CUSTOM entry is ever written.
     */
    @NonNull
    private final Map<LayoutType, ImageTransformEffect> cachedPrevEffects;
    /**
     * Copy of the center-crop matrix from the last saveInitTransformation call, or null; when it
     * is set, getImageChangingEffect can take its rotation branch.
     */
    @NonNull
    private final AtomicReference<Matrix> centerCropMatrix;

    public ImageEffectWrapper(@NonNull ImageTransformEffect imageTransformEffect) {
        this.imageTransformEffect = imageTransformEffect.copy();
        this.initEffectsInfos = new ConcurrentHashMap<>();
        this.cachedPrevEffects = new ConcurrentHashMap<>();
        this.centerCropMatrix = new AtomicReference<>();
    }

    public ImageEffectWrapper() {
        imageTransformEffect = new ImageTransformEffect();
        initEffectsInfos = new ConcurrentHashMap<>();
        cachedPrevEffects = new ConcurrentHashMap<>();
        centerCropMatrix = new AtomicReference<>();
    }

    /**
     * Starts from a default effect but shares the other wrapper's maps and matrix holder, so
     * baselines saved through either wrapper are seen by both.
     */
    public ImageEffectWrapper(@NonNull ImageEffectWrapper other) {
        imageTransformEffect = new ImageTransformEffect();
        initEffectsInfos = other.initEffectsInfos;
        cachedPrevEffects = other.cachedPrevEffects;
        centerCropMatrix = other.centerCropMatrix;
    }

    public float getFullRotationAngleInDegrees() {
        return imageTransformEffect.getFullRotationAngleInDegrees();
    }

    @NonNull
    public ImageTransformEffect getEffect() {
        return imageTransformEffect;
    }

    @NonNull
    public LayoutType getLayoutType() {
        return imageTransformEffect.getLayoutType();
    }

    @NonNull
    public ImageTransformEffect getImageTransformEffect() {
        return imageTransformEffect.copy();
    }

    public float getRotationAngleUserInDegrees() {
        return imageTransformEffect.getRotationAngleUserInDegrees();
    }

    public void reset() {
        imageTransformEffect.reset();
    }

    /**
     * Only the layout field changes; scale, rotation and translation stay as they are. Returns
     * whether the value actually changed.
     */
    public boolean setLayoutType(@NonNull LayoutType layoutType) {
        if (imageTransformEffect.getLayoutType() != layoutType) {
            imageTransformEffect.layoutType = layoutType;
            return true;
        }
        return false;
    }

    public boolean isDefaultForLayout() {
        return imageTransformEffect.isDefaultForLayout();
    }

    public ImageEffectWrapper setRotationAngleUserInDegrees(float rotationAngleUserInDegrees) {
        imageTransformEffect.rotationAngleUserInDegrees = rotationAngleUserInDegrees;
        return this;
    }

    /**
     * Adds a quarter turn to the right-angle part only, leaving the fine user angle untouched, and
     * passes the sum through normalizeDegrees.
     */
    public ImageEffectWrapper nextRotation() {
        float angle = 90f;
        imageTransformEffect.rotationAngle90InDegrees =
                GeometryUtils.normalizeDegrees(imageTransformEffect.rotationAngle90InDegrees + angle);
        return this;
    }

    public @NonNull
    LayoutType nextLayoutType() {
        if (imageTransformEffect.getLayoutType() == LayoutType.CUSTOM) {
            // Saves the user's custom transform before leaving it, so a later pass back to CUSTOM
            // restores it instead of starting fresh.
            cachedPrevEffects.put(LayoutType.CUSTOM, imageTransformEffect.copy());
        }
        LayoutType layoutType = imageTransformEffect.nextLayoutType();

        ImageTransformEffect effect = cachedPrevEffects.get(layoutType);
        if (effect != null) {
            imageTransformEffect.apply(effect);
        } else {
            switch (layoutType) {
                case FILL:
                case FIT:
                    // With no cached state, FILL and FIT drop pan and zoom but keep the rotation;
                    // other layouts keep everything.
                    imageTransformEffect.resetScaleAndTranslation();
                    break;
                default:
                    break;
            }
        }
        imageTransformEffect.layoutType = layoutType;
        return layoutType;
    }

    public boolean isDefault() {
        return imageTransformEffect.isDefault();
    }

    public void saveInitTransformation(@NonNull SizeF displaySize, @NonNull SizeF previewSize, @Nullable Matrix centerCropMatrix) {
        // Stores a copy so later changes to the caller's matrix do not alter the saved one.
        this.centerCropMatrix.set(centerCropMatrix != null ? new Matrix(centerCropMatrix) : null);
        // Rebuilt from scratch for every layout type; a reader running during the rebuild can find
        // no entry and then gets a plain copy of the effect.
        initEffectsInfos.clear();
        for (LayoutType choseLayoutType : LayoutType.values()) {
            Matrix layoutMatrix = LayoutMatrices.createLayoutMatrix(choseLayoutType,
                    displaySize, previewSize, centerCropMatrix);
            initEffectsInfos.put(choseLayoutType, ImageTransformEffect.wrap(choseLayoutType, displaySize, layoutMatrix));
        }
    }

    @Override
    @NonNull
    public String toString() {
        return imageTransformEffect.toString();
    }

    /**
     * An overload, not an override of Object.equals; it compares only the wrapped effects and
     * ignores the shared maps.
     */
    public boolean equals(@Nullable ImageEffectWrapper other) {
        return other != null && other.imageTransformEffect.equals(imageTransformEffect);
    }

    public boolean equals(@Nullable ImageTransformEffect other) {
        return other != null && other.equals(imageTransformEffect);
    }

    @Override
    public int hashCode() {
        return imageTransformEffect.hashCode();
    }

    @NonNull
    public ImageTransformEffect getImageChangingEffect(@NonNull SizeF displaySize, @NonNull SizeF previewSize, @NonNull Matrix fitMatrix) {
        LayoutType type = imageTransformEffect.getLayoutType();
        final Matrix centerCropMatrix = this.centerCropMatrix.get();
        ImageTransformEffect initEffectInfo = initEffectsInfos.get(type);
        // Without a baseline for the current layout, or with a zero-sized preview, no relative
        // value can be built, so the absolute effect is returned as a copy.
        if (initEffectInfo == null || previewSize.getHeight() == 0 || previewSize.getWidth() == 0) {
            return imageTransformEffect.copy();
        }
        // Takes scale and translation from fitMatrix but rotation from this wrapper's own effect.
        ImageTransformEffect relativeInitializedEffect =
                ImageTransformEffect.wrap(type, displaySize, fitMatrix, getEffect());
        // When the image is rotated and a center-crop matrix exists, the baseline is rebuilt for
        // that rotation, so the difference covers only pan and zoom beyond the rotated layout.
        if (relativeInitializedEffect.getFullRotationAngleInDegrees() != 0 && centerCropMatrix != null) {
            final ImageTransformEffect rotateEffect
                    = new ImageTransformEffect(initEffectInfo.getLayoutType());
            rotateEffect.applyRotation(relativeInitializedEffect);
            final Matrix matrix = LayoutMatrices.fromEffect(rotateEffect, displaySize, previewSize, centerCropMatrix);
            initEffectInfo = ImageTransformEffect.wrap(initEffectInfo.getLayoutType(), displaySize, matrix);
            // Rotation is cleared from the new baseline so relativeInit keeps this effect's full
            // rotation instead of subtracting it away.
            initEffectInfo.resetRotation();
            relativeInitializedEffect = relativeInitializedEffect.relativeInit(initEffectInfo);
        } else {
            // Example: scale 2 against a baseline scale of 1.6 gives 1.25, and translation rate
            // 0.3 against 0.1 gives 0.2.
            relativeInitializedEffect = relativeInitializedEffect.relativeInit(initEffectInfo);
        }
        return relativeInitializedEffect;
    }
}
