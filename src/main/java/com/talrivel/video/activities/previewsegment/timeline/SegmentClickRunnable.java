/*
 * Binds a timeline activity, a segment, its index and its image view, so a segment click can be
 * posted as a Runnable and handled later with those values.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.views.ImageFileView;

/**
 * Runnable that hands a bound segment to the timeline's click handling; the kind picks the target.
 */
public final class SegmentClickRunnable implements Runnable {

    public final TimelineActivity activity;
    public final MediaSegment segment;
    public final int index;
    public final ImageFileView view;
    public final int kind;

    public SegmentClickRunnable(TimelineActivity activity, MediaSegment segment, int index, ImageFileView view, int kind) {
        this.activity = activity;
        this.segment = segment;
        this.index = index;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Only a default branch exists, so kind never changes the target; all four bound values go
        // to handleSegmentClickAt unchanged.
        switch (kind) {
            default:
                TimelineActivity.handleSegmentClickAt(activity, segment, index, view);
                break;
        }
    }
}
