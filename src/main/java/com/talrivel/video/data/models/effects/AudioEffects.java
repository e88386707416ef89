/*
 * Named group of audio item effects with an optional icon, built by `AudioEffectsManager` from one
 * template group.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class AudioEffects extends GroupEffect {

    public AudioEffects(@NonNull final List<IBaseEffect> effects, @Nullable final Uri icon, @NonNull final String name) {
        super(effects, icon, name);
    }
}
