/*
 * Function that turns a WorkSpace (id 0) or a SegmentTrack (any other id) into a segment by
 * delegating to a static EditImageActivity helper with the bound activity.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import reactive.Function;

import androidx.annotation.NonNull;

import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.project.WorkSpace;

public final class EditImageFunction implements Function<Object, Object>
{
    public final EditImageActivity activity;

    public EditImageFunction(@NonNull EditImageActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public Object apply(Object o)
    {
        // The cast happens per branch, so the input type must match the id or ClassCastException
        // is thrown.
        switch (switchId)
        {
            case FIND_SEGMENT_IN_WORKSPACE:
                return EditImageActivity.segmentFromWorkSpace(activity, (WorkSpace) o);
            default:
                return EditImageActivity.segmentFromTrack(activity, (SegmentTrack) o);
        }
    }

    public final int switchId;

    private static final int FIND_SEGMENT_IN_WORKSPACE = 0;
}
