package com.talrivel.video.activities.previewsegment.timeline;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;
import com.talrivel.video.views.timeline.WaveformView;

import reactive.Consumer;

/**
 * Consumer that pairs one stored object with the incoming value. The id picks both the call and
 * the types each side is cast to.
 */
public final class TimelineListener implements Consumer {

    public final Object arg0;
    public final int id;

    public TimelineListener(Object arg0, int id) {
        this.id = id;
        this.arg0 = arg0;
    }

    @Override
    public final void accept(Object value) {
        switch (this.id) {
            case 0:
                BaseTimelineActivity.TimelineHolderCallback.ThumbnailAnimationListener.dispatchBindThumbnail((TimelineThumbnailHolder) this.arg0, (BaseTimelineThumbnailAdapter) value);
                return;
            case 1:
                BaseTimelineActivity.TimelineSeekCallback.dispatchShowScrollHint((RecyclerView) this.arg0, (ThumbnailTimelineDecoration) value);
                return;
            case 2:
                BaseTimelineActivity.TimelineSeekCallback.dispatchApplyWorkSpace((BaseTimelineActivity.TimelineSeekCallback) this.arg0, (WorkSpace) value);
                return;
            // The order is swapped for the call: the incoming WorkSpace goes first and the stored
            // adapter second.
            case 3:
                BaseTimelineThumbnailAdapter baseTimelineThumbnailAdapter = (BaseTimelineThumbnailAdapter) this.arg0;
                BaseTimelineActivity.dispatchApplyAudioStart((WorkSpace) value, baseTimelineThumbnailAdapter);
                return;
            // Here the stored object is the WaveformInfo and the incoming value is the adapter.
            case 4:
                BaseTimelineActivity.dispatchSetAdapterClip((WaveformView.WaveformInfo) this.arg0, (BaseTimelineThumbnailAdapter) value);
                return;
            // Id 5 and every other unmatched id land here, and arg0 must then be a
            // TimelineActivity.
            default:
                TimelineActivity.handleEditResult((TimelineActivity) this.arg0, (androidx.activity.result.a_2) value);
        }
    }
}
