/*
 * A GroupEffect built from a minimum, a maximum and an optional title.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Nullable;

public class VideoDurationEffects extends GroupEffect {

    public VideoDurationEffects(int min, int max, @Nullable String title) {
        super(min, max, title);
    }

}
