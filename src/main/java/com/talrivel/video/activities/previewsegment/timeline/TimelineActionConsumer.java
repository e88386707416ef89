/*
 * Routes one value from a reactive stream to one of four timeline actions, chosen by an integer
 * fixed at construction. The instance holds no other state.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;

import reactive.Consumer;

public final class TimelineActionConsumer implements Consumer {

    /**
     * 0 previews an AudioEffect, 1 schedules an adapter update, 2 releases a decoration, and any
     * other value disables the adapter. The accepted object must have the type its case casts to,
     * or accept throws ClassCastException.
     */
    public final int id;

    public TimelineActionConsumer(int i) {
        this.id = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            case 0:
                TimelineSeekCallback.previewEffect((AudioEffect) obj);
                return;
            case 1:
                BaseTimelineActivity.scheduleAdapterUpdate((BaseTimelineThumbnailAdapter) obj);
                return;
            case 2:
                ((ThumbnailTimelineDecoration) obj).release();
                return;
            default:
                BaseTimelineActivity.disableAdapter((BaseTimelineThumbnailAdapter) obj);
        }
    }
}
