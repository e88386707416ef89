/*
 * Forwards a stream value, together with one captured object, to one of six timeline handlers
 * picked by id. Depending on the id, the captured object is a thumbnail holder, a RecyclerView, a
 * TimelineSeekCallback, an adapter, waveform info or the TimelineActivity itself. The streamed
 * value supplies the second piece each handler needs.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;
import com.talrivel.video.views.timeline.WaveformLoader;

import reactive.Consumer;

public final class TimelineListener implements Consumer {

    /**
     * Must have the type expected by the case for id, or accept throws ClassCastException before
     * any handler runs.
     */
    public final Object arg0;
    public final int id;

    public TimelineListener(Object arg0, int id) {
        this.id = id;
        this.arg0 = arg0;
    }

    @Override
    public final void accept(Object value) {
        // Case 2 calls an instance method on the captured object; the other cases call static
        // helpers with both objects.
        switch (this.id) {
            case 0:
                ThumbnailAnimationListener.bindThumbnail((TimelineThumbnailHolder) this.arg0, (BaseTimelineThumbnailAdapter) value);
                return;
            case 1:
                TimelineSeekCallback.showScrollHint((RecyclerView) this.arg0, (ThumbnailTimelineDecoration) value);
                return;
            case 2:
                ((TimelineSeekCallback) this.arg0).applyWorkSpace((WorkSpace) value);
                return;
            case 3:
                BaseTimelineThumbnailAdapter baseTimelineThumbnailAdapter = (BaseTimelineThumbnailAdapter) this.arg0;
                BaseTimelineActivity.applyAudioStart(baseTimelineThumbnailAdapter, (WorkSpace) value);
                return;
            // Here the captured object is the waveform info and the streamed value is the adapter,
            // the reverse of case 3, where the adapter is captured.
            case 4:
                BaseTimelineActivity.setAdapterClip((WaveformLoader.WaveformInfo) this.arg0, (BaseTimelineThumbnailAdapter) value);
                return;
            // Any id from 5 upward, or a negative id, lands here and hands an ActivityResult to
            // the captured TimelineActivity.
            default:
                TimelineActivity.handleEditResult((TimelineActivity) this.arg0, (androidx.activity.result.ActivityResult) value);
        }
    }
}
