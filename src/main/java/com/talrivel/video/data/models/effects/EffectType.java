/*
 * Lists the effect categories and maps an effect object to its category by concrete class, with
 * the first matching instanceof check winning. Audio, video format, shader and video quality
 * effects are mapped. SPEED is not returned here, and any other IEffect throws
 * IllegalArgumentException.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;

public enum EffectType {
    AUDIO,
    VIDEO_FORMAT,
    VIDEO_QUALITY,
    SHADER,
    SPEED;

    public static @NonNull EffectType valueOf(@NonNull final IEffect effect) {
        if (effect instanceof AudioEffect) {
            return AUDIO;
        }

        if (effect instanceof VideoFormatEffect) {
            return VIDEO_FORMAT;
        }

        if (effect instanceof ShaderEffect) {
            return SHADER;
        }

        if (effect instanceof VideoQualityEffect) {
            return VIDEO_QUALITY;
        }

        throw new IllegalArgumentException("Unknown effect type");
    }
}
