/*
 * Root group of the audio effect tree. `getAudioEffectsAsList` flattens it by walking each nested
 * group depth-first and collecting every item whose wrapped effect is an `AudioEffect`, in tree
 * order.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AllAudioEffects extends GroupEffect {

    public AllAudioEffects(@NonNull final List<IBaseEffect> effects) {
        super(effects);
    }

    /**
     * Appends into the one list shared across the recursion. An entry is tested both as an item
     * and as a group, so it is handled in either role.
     */
    private void getAudioEffectsList(@NonNull GroupEffect groupEffect, @NonNull List<AudioEffect> audioEffects) {
        for (IBaseEffect eachEffect : groupEffect.getEffects()) {
            if (eachEffect instanceof IItemEffect && ((IItemEffect) eachEffect).getEffect() instanceof AudioEffect) {
                audioEffects.add((AudioEffect) ((IItemEffect) eachEffect).getEffect());
            }
            if (eachEffect instanceof GroupEffect) {
                getAudioEffectsList((GroupEffect) eachEffect, audioEffects);
            }
        }
    }

    public List<AudioEffect> getAudioEffectsAsList() {
        List<AudioEffect> audioEffects = new ArrayList<>();
        getAudioEffectsList(this, audioEffects);
        return audioEffects;
    }
}
