/*
 * Runnable that, for a WorkSpaceActivity, restores an image effect state or updates a video
 * timeline depending on switchId.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import androidx.annotation.NonNull;

import com.talrivel.video.activities.WorkSpaceActivity;

public final class WorkSpaceRunnable implements Runnable
{
    public final WorkSpaceActivity activity;

    public WorkSpaceRunnable(@NonNull WorkSpaceActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Each branch casts the activity to a subclass, so id 0 requires an EditImageActivity and
        // any other id requires an EditVideoActivity, or run throws ClassCastException.
        switch (switchId)
        {
            case UPDATE_EFFECT:
                ((EditImageActivity)activity).restoreEffectState();
                return;
            default:
                ((EditVideoActivity)activity).updateTimeline();
                return;
        }
    }

    public final int switchId;

    private static final int UPDATE_EFFECT = 0;
}
