/*
 * Runnable that calls one of three ManualEditVideoActivity methods, selected by switchId.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import androidx.annotation.NonNull;

public final class ManualEditRunnable implements Runnable
{
    public final ManualEditVideoActivity activity;

    public ManualEditRunnable(@NonNull ManualEditVideoActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        switch (switchId)
        {
            case UPDATE_TIME_LABELS:
                activity.updateTimeLabels();
                return;
            case SPLIT_CLICK:
                activity.setSplitMode();
                return;
            // Every id other than 0 and 1 sets copy mode.
            default:
                activity.setCopyMode();
                return;
        }
    }

    public final int switchId;

    private static final int UPDATE_TIME_LABELS = 0;
    private static final int SPLIT_CLICK = 1;
}
