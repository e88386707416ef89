/*
 * Consumer that applies its captured MediaSegment to a TimelineThumbnailHolder passed as the
 * argument. Kind 0 goes through bindSegmentOf and any other kind through bindHolderSegmentOf, both
 * static helpers on BaseTimelineThumbnailAdapter. An argument that is not such a holder throws
 * ClassCastException.
 */
package com.talrivel.video.views.adapters;

import reactive.Consumer;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;

public final class SegmentConsumer implements Consumer {
    public final int kind;
    public final MediaSegment segment;

    public SegmentConsumer(MediaSegment segment, int kind) {
        this.kind = kind;
        this.segment = segment;
    }

    @Override
    public final void accept(Object arg) {
        final MediaSegment captured = segment;
        switch (kind) {
            case 0:
                BaseTimelineThumbnailAdapter.bindSegmentOf(captured, (TimelineThumbnailHolder) arg);
                return;
            default:
                BaseTimelineThumbnailAdapter.bindHolderSegmentOf(captured, (TimelineThumbnailHolder) arg);
        }
    }
}
