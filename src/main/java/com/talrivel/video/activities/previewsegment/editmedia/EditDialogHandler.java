/*
 * Serves as both a MaterialDialog button callback and an ActionLayoutManager parameter filter for
 * a BaseEditVideoActivity. Button clicks are routed by switchId to one of six activity handlers,
 * each receiving the dialog and the pressed action unchanged.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.optionslist.ParamType;

public final class EditDialogHandler implements MaterialDialog.SingleButtonCallback, ActionLayoutManager.ParamTypePredicate
{
    public final BaseEditVideoActivity activity;

    public EditDialogHandler(@NonNull BaseEditVideoActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public boolean matches(ParamType paramType)
    {
        return activity.hasMatchingSpeedOrVolume(paramType);
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
    {
        switch (switchId)
        {
            case NONE:
                activity.onCancelClicked(dialog, which);
                return;
            case POSITIVE:
                activity.onConfirmSave(dialog, which);
                return;
            case TRIM:
                activity.onShowItemsClicked(dialog, which);
                return;
            case SFX:
                activity.onHideItemsClicked(dialog, which);
                return;
            case BACKGROUND_AUDIO:
                activity.onShowItemsAlt(dialog, which);
                return;
            // No label uses 4, so id 4, like any id above 5 or below 0, lands here and calls
            // onHideItemsAlt.
            default:
                activity.onHideItemsAlt(dialog, which);
                return;
        }
    }

    public final int switchId;

    private static final int NONE = 0;
    private static final int POSITIVE = 1;
    private static final int TRIM = 2;
    private static final int SFX = 3;
    private static final int BACKGROUND_AUDIO = 5;
}
