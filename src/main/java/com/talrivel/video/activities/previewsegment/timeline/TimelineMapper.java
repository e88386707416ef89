/*
 * Maps one stream value to another by id. Id 1 looks up the audio effect of a WorkSpace through
 * BaseTimelineActivity.findAudioEffect, and every other id copies the segments of a
 * BaseTimelineThumbnailAdapter.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;

import reactive.Function;

public final class TimelineMapper implements Function {

    public final int id;

    public TimelineMapper(int i) {
        this.id = i;
    }

    @Override
    public final Object apply(Object obj) {
        // The input type must match the id, since each branch casts before calling.
        switch (this.id) {
            case 0:
                return ((BaseTimelineThumbnailAdapter) obj).copySegments();
            case 1:
                return BaseTimelineActivity.findAudioEffect((WorkSpace) obj);
            default:
                return ((BaseTimelineThumbnailAdapter) obj).copySegments();
        }
    }
}
