/*
 * Lists the kinds of shader a ShaderEffect can name.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;

@Keep
public enum ShaderType {
    NONE,
    SEPIA,
    GRAY,
    BLUR,
    SHARPEN,
    VIGNETTE,
    TONE_CURVE,
    FLASH,
    TRANSFORM
}
