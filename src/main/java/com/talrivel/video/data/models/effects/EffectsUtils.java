/*
 * Builds and refreshes workspace-wide format and quality effects from the media the workspace
 * holds, and computes the draw matrix for an image inside a view. Effects the user chose are kept.
 * Automatic ones are recreated from the workspace contents through MediaStoreHelper, except that
 * an automatic format effect is also kept once any video segment has a non-default image
 * transform.
 */
package com.talrivel.video.data.models.effects;

import android.graphics.Matrix;
import android.net.Uri;
import android.util.SizeF;

import androidx.annotation.NonNull;

import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transformation.LayoutMatrices;
import com.utils.CollectionUtils;
import com.utils.LayoutType;

import java.util.Collection;

public class EffectsUtils {
    public static @NonNull VideoFormatEffect createVideoFormatEffect(@NonNull Collection<Uri> uris) {
        return new VideoFormatEffect(MediaStoreHelper.getAspectRatioOf(uris));
    }

    public static @NonNull VideoQualityEffect createVideoQualityEffect(@NonNull final Collection<Uri> uris) {
        return new VideoQualityEffect(MediaStoreHelper.getDominantResolution(uris), false);
    }

    public static @NonNull VideoFormatEffect regenerateVideoFormatEffect(@NonNull WorkSpace workSpace) {
        VideoFormatEffect videoFormatEffect = workSpace.getVideoFormatEffect();

        if (!videoFormatEffect.isFromUser()) {
            // The double negation means rebuild only when no video segment has a non-default
            // transform, so segments that were already reframed keep the current format.
            if (!CollectionUtils.isNotEmpty(CollectionUtils.filter(workSpace.getVideoSegments(), EffectsUtils::hasNonDefaultTransform))) {
                return createVideoFormatEffect(workSpace.getContents());
            }
        }

        return videoFormatEffect;
    }

    public static @NonNull VideoQualityEffect regenerateVideoQualityEffect(@NonNull final WorkSpace workSpace) {
        VideoQualityEffect resolutionEffect = workSpace.getVideoQualityEffect();

        if (resolutionEffect.isFromUser()) {
            return resolutionEffect;
        }

        // Unlike the format effect, an automatic quality effect is rebuilt on every call, whatever
        // the segment transforms are.
        return createVideoQualityEffect(workSpace.getContents());
    }

    public static boolean hasNonDefaultTransform(@NonNull MediaSegment segment) {
        return !segment.getImageTransformEffect().isDefaultForLayout();
    }

    public static @NonNull Matrix getMatrixEffects(@NonNull final SizeF viewSize, @NonNull final SizeF imageSize, @NonNull final Matrix transform, @NonNull final LayoutType layoutType) {
        final Matrix normalizeMatrix = new Matrix();
        // Fits the whole image inside the view, using the smaller of the two axis ratios, then
        // centres it. For a 1000x500 view and a 200x200 image, the scale is min(5, 2.5) = 2.5,
        // giving 500x500 with offsets of 250 in x and 0 in y.
        final float baseScale = Math.min(viewSize.getWidth() / imageSize.getWidth(), viewSize.getHeight() / imageSize.getHeight());
        normalizeMatrix.postScale(baseScale, baseScale);
        normalizeMatrix.postTranslate(
                (viewSize.getWidth() - baseScale * imageSize.getWidth()) / 2,
                (viewSize.getHeight() - baseScale * imageSize.getHeight()) / 2);

        // The centring fit is handed to LayoutMatrices together with the transform, layout type
        // and both sizes to produce the result.
        return LayoutMatrices.fromTransform(transform, layoutType, viewSize, imageSize, normalizeMatrix);
    }
}
