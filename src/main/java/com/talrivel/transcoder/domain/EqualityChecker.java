/*
 * Routes a comparison of two untyped values to one of several static checks. The constructor fixes
 * kind, and apply casts both arguments to the types the chosen check expects and returns its
 * result boxed as an Object. Callers must pair each kind with matching argument types, or the cast
 * throws ClassCastException.
 */
package com.talrivel.transcoder.domain;

import com.talrivel.video.activities.format.SetVideoFormatActivity;
import com.talrivel.video.activities.format.SetVideoQualityActivity;
import com.talrivel.video.data.models.effects.ImageTransformEffect;
import com.talrivel.video.data.models.effects.ShaderEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffect;
import com.talrivel.video.utils.ThumbnailCache;
import com.talrivel.video.views.tips.TipsRequest;

import reactive.BiFunction;

// Compares two values with one of several checks, selected by kind.
public final class EqualityChecker implements BiFunction {
    /**
     * Fixed for the object's life. Values 3 to 7, 12 and above, and negative values all fall to
     * the default branch.
     */
    public final int kind;

    public EqualityChecker(int kind) {
        this.kind = kind;
    }

    @Override // reactive.BiFunction
    public final Object apply(Object first, Object second) {
        switch (kind) {
            case 1:
                return SetVideoFormatActivity.checkResult((ThumbnailCache.BitmapResult) first, (SetVideoFormatActivity) second);
            // Kinds 1 and 2 take a thumbnail result first and an activity second, unlike the other
            // kinds, which compare two values of one type.
            case 2:
                return SetVideoQualityActivity.isThumbnailResultCurrent((ThumbnailCache.BitmapResult) first, (SetVideoQualityActivity) second);
            case 8:
                return ImageTransformEffect.isSameEffect((ImageTransformEffect) first, (ImageTransformEffect) second);
            case 9:
                return ShaderEffect.isSameShaderEffect((ShaderEffect) first, (ShaderEffect) second);
            case 10:
                return VideoFormatEffect.isSameFormatEffect((VideoFormatEffect) first, (VideoFormatEffect) second);
            case 11:
                return VideoQualityEffect.isSameResolution((VideoQualityEffect) first, (VideoQualityEffect) second);
            // Every kind not listed above compares tips.
            default:
                return TipsRequest.isSameTip((TipsRequest) first, (TipsRequest) second);
        }
    }
}
