/*
 * Holds two objects and a long so that one streamed value can complete a three-part call picked by
 * id. The possible calls are resizing segments on a BaseTimelineActivity, passing a Runnable, a
 * RecyclerView and an adapter to DragAnimationUtils.dispatchWhenIdle, or reporting SoundFile
 * progress to a listener. Every field is fixed at construction, and the objects must have the
 * types their case casts to.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.utils.audio.SoundFile;

import reactive.Consumer;

public final class TimelineLongConsumer implements Consumer {

    public final Object arg0;
    public final Object arg1;
    public final long arg2;
    public final int id;

    public TimelineLongConsumer(Object arg0, Object arg1, long arg2, int id) {
        this.id = id;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Shortcut for id 0, with the activity in arg0 and the adapter in arg1. Here the long comes
     * before the adapter, whereas the general constructor takes it after both objects.
     */
    public TimelineLongConsumer(BaseTimelineActivity baseTimelineActivity, long arg2, BaseTimelineThumbnailAdapter baseTimelineThumbnailAdapter) {
        this.id = 0;
        this.arg0 = baseTimelineActivity;
        this.arg2 = arg2;
        this.arg1 = baseTimelineThumbnailAdapter;
    }

    @Override
    public final void accept(Object value) {
        // In case 0 the streamed value must be the WorkSpace, and arg2 goes first to
        // resizeSegments.
        switch (this.id) {
            case 0:
                ((BaseTimelineActivity) this.arg0).resizeSegments(this.arg2, (BaseTimelineThumbnailAdapter) this.arg1, (WorkSpace) value);
                return;
            // In this case the streamed value is the RecyclerView.Adapter, and the long sits
            // between the RecyclerView and the adapter.
            case 1:
                DragAnimationUtils.dispatchWhenIdle((Runnable) this.arg0, (RecyclerView) this.arg1, this.arg2, (RecyclerView.Adapter) value);
                return;
            // Every id other than 0 and 1 treats arg0 as the SoundFile, arg1 as the progress type
            // and the value as the listener.
            default:
                ((SoundFile) this.arg0).notifyProgress((SoundFile.ProgressType) this.arg1, this.arg2, (SoundFile.ProgressListener) value);
        }
    }
}
