/*
 * Implements two small callbacks: accept() refreshes a given EffectsListView, and get() turns a
 * value into an AudioEffect in one of two ways, chosen by kind.
 */
package com.talrivel.video.activities.previewsegment.created;

import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.ItemEffect;
import com.talrivel.video.views.effects.EffectsListView;
import reactive.Consumer;
import com.utils.executor.ValueChain;
import com.utils.executor.TaskExecutor;

public final class EffectsListProvider implements Consumer, ValueChain.KeyedSupplier {
    // Selects which conversion get() applies
    public final int kind;

    public EffectsListProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object effect) {
        ((EffectsListView)effect).refreshEffects();
    }

    @Override
    public Object get(Object value) {
        // Kind 0 expects the value itself to be an AudioEffect. Any other kind unwraps
        // ItemEffect.getEffect() and passes the result, with AudioEffect.class, to
        // TaskExecutor.castIfInstance.
        switch (kind) {
            default:
                return TaskExecutor.castIfInstance(((ItemEffect)value).getEffect(), AudioEffect.class);
            case 0:
                return (AudioEffect) value;
        }
    }
}
