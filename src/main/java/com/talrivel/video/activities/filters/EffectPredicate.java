package com.talrivel.video.activities.filters;

import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.utils.CollectionUtils;
import com.utils.executor.ValueChain;

/**
 * The effect tests of ListEffectsActivity, selected by kind. Kind 20 supplies whether the effect
 * given at construction is present, kind 23 maps an audio effect to whether it is present, kind 25
 * tests for an item effect, and kinds 24 and 26 test for a selected effect.
 */
public final class EffectPredicate implements CollectionUtils.Predicate<IBaseEffect>, ValueChain.KeyedSupplier, ValueChain.Supplier {
    public final int kind;
    public final Object target;

    public EffectPredicate(int kind) {
        this(null, kind);
    }

    public EffectPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test2(IBaseEffect item) {
        switch (kind) {
            case 25:
                return AudioEffectsManager.isItemEffect(item);
            default:
                return item.isSelected();
        }
    }

    @Override
    public Object get(Object key) {
        return key != null;
    }

    @Override
    public Object get() {
        return ListEffectsActivity.isEffectPresent((IBaseEffect) target);
    }
}
