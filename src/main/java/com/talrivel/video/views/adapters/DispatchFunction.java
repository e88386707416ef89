/*
 * Function that chooses between two calls by kind. With kind 0, target is a
 * SegmentThumbnailAdapter, the argument is a MediaSegment, and the result is that segment's frame
 * scale. With any other kind, target is a MediaItem, the argument is an ItemSelectionAdapter, and
 * the result says whether the item is selected there.
 */
package com.talrivel.video.views.adapters;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.db.entyties.MediaItem;

import reactive.Function;

public final class DispatchFunction implements Function {
    public final int kind;
    public final Object target;

    public DispatchFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object arg) {
        final Object captured = target;
        switch (kind) {
            case 0:
                return SegmentThumbnailAdapter.scaleForSegment((SegmentThumbnailAdapter) captured, (MediaSegment) arg);
            default:
                return SelectedMediaAdapter.checkSelected((MediaItem) captured, (ItemSelectionAdapter) arg);
        }
    }
}
