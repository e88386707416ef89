package com.talrivel.video.activities.previewsegment.created;

import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.effects.EffectsListView;

import reactive.Consumer;

/**
 * The stored value and the accepted target swap roles depending on kind.
 */
public final class ItemEffectConsumer implements Consumer {
    public final Object value;
    // Selects which handler accept() forwards to
    public final int kind;

    public ItemEffectConsumer(Object effect, int kind) {
        this.kind = kind;
        this.value = effect;
    }

    @Override
    public void accept(Object target){
        switch (kind) {
            case 0:
                CreateFilmActivity.EffectsItemListener.applyEffectToWorkSpace((IItemEffect) value, (WorkSpace) target);
                break;
            case 1:
                ((EffectsListView) target).handleResult((androidx.activity.result.ActivityResult) value);
                break;
            case 2:
               ((Consumer) value).accept(Boolean.TRUE);
                break;
            case 3:
                // Case 3 and the default take the same two types in opposite slots: here target is
                // the ActionBar and value the WorkSpace, and below it is the reverse.
                ((androidx.appcompat.app.ActionBar) target).setTitle(((WorkSpace) value).getName());
                break;
            default:
              ((androidx.appcompat.app.ActionBar) value).setTitle(((WorkSpace) target).getName());
        }
    }
}
