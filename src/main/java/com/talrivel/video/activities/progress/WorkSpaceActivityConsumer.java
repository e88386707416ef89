/*
 * Forwards one accepted value, together with a float fixed at construction, to a handler chosen by
 * selector: 0 passes a SegmentTrack to ProgressActivity.onPreviewUpdate, 1 a WorkSpace to
 * ProgressActivity.onMediaPlayInfo, and any other value a SegmentThumbnailAdapter to
 * updateAdapterSpeed on a BaseEditVideoActivity.
 */
package com.talrivel.video.activities.progress;

import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.activities.previewsegment.editmedia.BaseEditVideoActivity;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.adapters.SegmentThumbnailAdapter;

import reactive.Consumer;

public final class WorkSpaceActivityConsumer
        implements Consumer {
    public final int selector;
    /**
     * Declared as WorkSpaceActivity but cast per selector: it must be a ProgressActivity for 0 and
     * 1 and a BaseEditVideoActivity otherwise, or accept throws ClassCastException.
     */
    public final WorkSpaceActivity activity;
    public final float progress;

    public WorkSpaceActivityConsumer(WorkSpaceActivity activity, float progress, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void accept(Object arg) {
        var selector = this.selector;
        float progress = this.progress;
        WorkSpaceActivity activity = this.activity;
        switch (selector) {
            default: {
                ((BaseEditVideoActivity) activity).updateAdapterSpeed(progress, (SegmentThumbnailAdapter) ((Object) arg));
                return;
            }
            case 1: {
                ProgressActivity.onMediaPlayInfo((ProgressActivity) activity, progress, (WorkSpace)((Object) arg));
                return;
            }
            case 0:
        }
        ProgressActivity.onPreviewUpdate((ProgressActivity) activity, progress, (SegmentTrack) ((Object) arg));
    }
}
