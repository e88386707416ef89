/*
 * Combines two stream values into one result through one of two static BaseTimelineActivity
 * checks, picked by id: 0 passes a WorkSpace and an adapter to hasStartTimeChanged, and any other
 * id passes an adapter and a decoration to isStartTimeMode.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;

import reactive.BiFunction;

public final class TimelineBiFunction implements BiFunction {

    public final int id;

    public TimelineBiFunction(int i) {
        this.id = i;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        // The result is returned as a plain Object, and argument order matters: in case 0 the
        // WorkSpace comes first.
        switch (this.id) {
            case 0:
                return BaseTimelineActivity.hasStartTimeChanged((WorkSpace) obj, (BaseTimelineThumbnailAdapter) obj2);
            default:
                return BaseTimelineActivity.isStartTimeMode((BaseTimelineThumbnailAdapter) obj, (ThumbnailTimelineDecoration) obj2);
        }
    }
}
