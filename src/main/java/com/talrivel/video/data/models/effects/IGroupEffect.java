/*
 * An effect item that also holds an ordered list of child effects, reachable by position, by index
 * lookup or as a whole.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;

import java.util.List;

public interface IGroupEffect extends IBaseEffect {

    int getCount();

    @NonNull
    IBaseEffect getEffect(int position);

    int getEffectIndex(@NonNull final IBaseEffect effect);

    @NonNull
    List<IBaseEffect> getEffects();
}
