/*
 * Consumer that sends a value to one of three static EditImageActivity handlers, passing the bound
 * activity first. switchId picks both the handler and the cast.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import reactive.Consumer;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.effects.ImageEffectWrapper;

public final class EditImageConsumer implements Consumer
{
    public final EditImageActivity activity;

    public EditImageConsumer(@NonNull EditImageActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public void accept(Object o)
    {
        switch (switchId)
        {
            case APPLY_EFFECT:
                EditImageActivity.onEffectApplied(activity, (ImageEffectWrapper) o);
                return;
            case CONFIGURE_ACTION_BAR:
                EditImageActivity.setupActionBar(activity, (androidx.appcompat.app.ActionBar) o);
                return;
            // Any id other than 0 or 1 expects a Matrix and passes it to onMatrixRestored.
            default:
                EditImageActivity.onMatrixRestored(activity, (Matrix) o);
                return;
        }
    }

    public final int switchId;

    private static final int APPLY_EFFECT = 0;
    private static final int CONFIGURE_ACTION_BAR = 1;
}
