/*
 * Serves one BaseTimelineActivity as three callback types at once: a MaterialDialog button
 * handler, a ParamType predicate for ActionLayoutManager, and a ConditionBuilder value consumer.
 * Each call forwards to a matching activity method. Only the dialog click depends on the id fixed
 * at construction, which picks the confirmation handler that receives the dialog and the pressed
 * action.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.executor.ConditionBuilder;

public final class TimelineDialogCallback implements MaterialDialog.SingleButtonCallback, ActionLayoutManager.ParamTypePredicate, ConditionBuilder.ValueConsumer {

    public final BaseTimelineActivity activity;
    /**
     * Read only by onClick; accept and matches behave the same for every id.
     */
    public final int id;

    public TimelineDialogCallback(BaseTimelineActivity baseTimelineActivity, int i) {
        this.id = i;
        this.activity = baseTimelineActivity;
    }

    /**
     * The value must be an EffectPlayerState, or the cast throws ClassCastException.
     */
    @Override
    public final void accept(Object obj) {
        this.activity.onPlayerStateChanged((PreviewEffectController.EffectPlayerState) obj);
    }

    /**
     * The answer comes entirely from confirmLayoutClose on the activity.
     */
    @Override
    public final boolean matches(ParamType paramType) {
        return this.activity.confirmLayoutClose(paramType);
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Ids 0, 1 and 4 go to discard, exit and save. Every other id, including 2 and 3, goes to
        // onSaveDismissed.
        switch (this.id) {
            case 0:
                this.activity.onDiscardConfirmed(materialDialog, dialogAction);
                return;
            case 1:
                this.activity.onExitConfirmed(materialDialog, dialogAction);
                return;
            case 4:
                this.activity.onSaveConfirmed(materialDialog, dialogAction);
                return;
            default:
                this.activity.onSaveDismissed(materialDialog, dialogAction);
        }
    }
}
