/*
 * Loader that returns all audio effects from AudioEffectsManager. It takes no input data, and
 * AUDIO_EFFECTS_URI names it for LoaderHelper.
 */
package com.talrivel.video.loaders;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.effects.AllAudioEffects;
import com.talrivel.video.data.models.effects.AudioEffectsManager;

public class AudioEffectsLoader extends AsyncDataLoader<Void, AllAudioEffects> {

    public final static Uri AUDIO_EFFECTS_URI = LoaderHelper.getLoaderUri("audio_effects");

    @NonNull
    @Override
    public AllAudioEffects loadData() {
        return AudioEffectsManager.getAudioEffects();
    }
}
