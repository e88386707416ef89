/*
 * Runnable that calls one of two BaseEditVideoActivity methods depending on switchId.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import androidx.annotation.NonNull;

public final class EditActivityRunnable implements Runnable
{
    public final BaseEditVideoActivity activity;

    public EditActivityRunnable(@NonNull BaseEditVideoActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        switch (switchId)
        {
            // Ids 0 and 1 run the same call, updatePlaybackTime, and every other id starts the
            // playback timer instead.
            case CROP_EDIT_BOX:
                activity.updatePlaybackTime();
                return;
            case CROP_VIEW_CHANGE:
                activity.updatePlaybackTime();
                return;
            default:
                activity.startPlaybackTimer();
                return;
        }
    }

    public final int switchId;

    private static final int CROP_EDIT_BOX = 0;
    private static final int CROP_VIEW_CHANGE = 1;
}
