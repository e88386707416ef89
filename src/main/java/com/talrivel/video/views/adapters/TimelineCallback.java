/*
 * Consumer that hands a thumbnail holder to a BaseTimelineThumbnailAdapter by kind. Kind 0 expects
 * a SimpleThumbnailHolder for bindStartTimeOf. Any other kind expects a TimelineThumbnailHolder
 * for updateHighlightOf, which takes the holder before the adapter.
 */
package com.talrivel.video.views.adapters;

import reactive.Consumer;

import com.talrivel.video.views.holder.SimpleThumbnailHolder;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;

public final class TimelineCallback implements Consumer {
    public final int kind;
    public final BaseTimelineThumbnailAdapter owner;

    /**
     * Unlike the other dispatch classes here, kind comes first and the owner second.
     */
    public TimelineCallback(int kind, BaseTimelineThumbnailAdapter owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object arg) {
        final BaseTimelineThumbnailAdapter captured = owner;
        switch (kind) {
            case 0:
                BaseTimelineThumbnailAdapter.bindStartTimeOf(captured, (SimpleThumbnailHolder) arg);
                return;
            default:
                BaseTimelineThumbnailAdapter.updateHighlightOf((TimelineThumbnailHolder) arg, captured);
        }
    }
}
