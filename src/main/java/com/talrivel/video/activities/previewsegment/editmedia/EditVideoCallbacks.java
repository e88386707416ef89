/*
 * Forwards timeline scrub and range events, plus a ready callback, to static EditVideoActivity
 * handlers, always passing the bound activity first.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import androidx.annotation.NonNull;

import com.talrivel.video.views.timeline.TimelineScrubController;
import com.utils.executor.Consumer;

public final class EditVideoCallbacks implements TimelineScrubController.PositionListener,
                                             TimelineScrubController.RangeListener,
                                             Consumer<Object>
{
    public final EditVideoActivity activity;

    public EditVideoCallbacks(@NonNull EditVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void accept(Object o)
    {
        // The incoming value is cast to EditVideoActivity and handed over as a second activity
        // argument.
        EditVideoActivity.onVideoReady(activity, (EditVideoActivity) o);
    }

    @Override
    public void onPositionChanged(long scrubPosition)
    {
        EditVideoActivity.onSeekRequested(activity, scrubPosition);
    }

    @Override
    public void onRangeChanged(long videoPosition, long fromMs, long toMs)
    {
        // Argument order differs from the listener, because the handler takes the range first and
        // the video position last. For example, (5000, 1000, 3000) arrives as fromMs 1000, toMs
        // 3000 and position 5000.
        EditVideoActivity.onRangeChanged(activity, fromMs, toMs, videoPosition);
    }
}
