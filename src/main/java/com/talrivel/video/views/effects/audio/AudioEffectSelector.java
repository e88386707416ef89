/*
 * Deprecated cyclic cursor over a list of item effects, starting at the first. setEffects must be
 * called with a non-empty list before any other method.
 */
package com.talrivel.video.views.effects.audio;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.effects.ItemEffect;

import java.util.List;

@Deprecated
class AudioEffectSelector {

    private int index;
    private List<ItemEffect> effects;

    public AudioEffectSelector() {
        index = 0;
    }

    public @NonNull ItemEffect getCurrent() {
        return effects.get(index);
    }

    public @NonNull ItemEffect next() {
        // Wraps around at both ends: with three effects, next from index 2 gives 0, and previous
        // from 0 gives 2.
        index = (index + 1 >= effects.size()) ? 0 : index + 1;
        return effects.get(index);
    }

    public @NonNull ItemEffect previous() {
        index = (index - 1 < 0) ? effects.size() - 1 : index - 1;
        return effects.get(index);
    }

    public void setEffects(@NonNull List<ItemEffect> effects) {
        this.effects = effects;
    }
}
