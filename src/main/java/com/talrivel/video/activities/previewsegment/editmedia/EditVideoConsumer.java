/*
 * Consumer that passes a loaded segment or a timeline view to EditVideoActivity, or a segment
 * update to ManualEditVideoActivity, depending on switchId.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import reactive.Consumer;

import androidx.annotation.NonNull;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.views.timeline.SegmentTimelineView;

public final class EditVideoConsumer implements Consumer
{
    public final BaseEditVideoActivity activity;

    /**
     * The activity is stored as the base type, but each branch casts it to a subclass. The id must
     * therefore match the activity's real class, or accept throws ClassCastException.
     */
    public EditVideoConsumer(@NonNull BaseEditVideoActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public void accept(Object o)
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
                EditVideoActivity.onSegmentLoaded((EditVideoActivity)activity, (MediaSegment) o);
                return;
            case TIMELINE_CHANGED:
                EditVideoActivity.onTimelineViewReady((EditVideoActivity)activity, (SegmentTimelineView) o);
                return;
            // Any id other than 0 or 1 needs a ManualEditVideoActivity.
            default:
                ((ManualEditVideoActivity)activity).updateSegment((MediaSegment) o);
                return;
        }
    }

    public final int switchId;

    private static final int BIND_SEGMENT = 0;
    private static final int TIMELINE_CHANGED = 1;
}
