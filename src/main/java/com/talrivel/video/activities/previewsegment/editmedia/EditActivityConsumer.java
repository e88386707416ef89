/*
 * Routes a single-argument reactive callback to one of seven methods on a BaseEditVideoActivity,
 * picked by the switchId given at construction. The incoming value is cast per branch: ids 1 to 4
 * expect a MediaSegment, id 5 and any id outside 0 to 5 expect a Float, and id 0 ignores it.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import reactive.Consumer;

import androidx.annotation.NonNull;

import com.talrivel.video.core.MediaSegment;

import java.util.Timer;

public final class EditActivityConsumer implements Consumer<Object>
{
    public final BaseEditVideoActivity activity;

    public EditActivityConsumer(@NonNull BaseEditVideoActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public void accept(Object o)
    {
        switch (switchId)
        {
            // The passed value is unused on this branch, so it may be anything, including null.
            case STOP_TIMER:
                activity.onPlaybackStopped();
                return;
            case SET_SPEED:
                activity.setSegmentSpeed((MediaSegment) o);
                return;
            case SET_VOLUME:
                activity.applyVolume((MediaSegment) o);
                return;
            case ON_ERROR:
                activity.applyPreviewSegment((MediaSegment) o);
                return;
            case INIT_CONTROLLERS:
                activity.syncTimelinePosition((MediaSegment) o);
                return;
            case INIT_TRANSCODER:
                activity.setSpeedValueBoxed((Float) o);
                return;
            // Reached for any id other than 0 to 5.
            default:
                activity.setVolumeValueBoxed((Float) o);
                return;
        }
    }

    public final int switchId;

    private static final int STOP_TIMER = 0;
    private static final int SET_SPEED = 1;
    private static final int SET_VOLUME = 2;
    private static final int ON_ERROR = 3;
    private static final int INIT_CONTROLLERS = 4;
    private static final int INIT_TRANSCODER = 5;
}
