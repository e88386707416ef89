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
                CreateFilmActivity.EffectsItemListener.applyEffectToWorkSpaceStatic((IItemEffect) value, (WorkSpace) target);
                break;
            case 1:
                CreateFilmActivity.applyResultToViewStatic((androidx.activity.result.a_2) value, (EffectsListView) target);
                break;
            case 2:
               CreateFilmActivity.completeWithTrueStatic((Consumer) value, (WorkSpace) target);
                break;
            case 3:
                // Case 3 and the default take the same two types in opposite slots: here target is
                // the a_2 and value the WorkSpace, and below it is the reverse.
                CreateFilmActivity.applyTitleFromWorkSpaceStatic((androidx.appcompat.app.a_2) target, (WorkSpace) value);
                break;
            default:
              CreateFilmActivity.setTitleFromWorkSpaceStatic((androidx.appcompat.app.a_2) value, (WorkSpace) target);
        }
    }
}
