/*
 * Consumer that chooses between two calls by kind. With kind 0, target is a ScaleType and the
 * VideoFileView argument gets it. With any other kind, target is a ScrollSelectAdapter and the
 * argument goes to its selectItemWithScroll.
 */
package com.talrivel.video.views.adapters;

import reactive.Consumer;

import com.talrivel.video.views.VideoFileView;
import com.utils.ScaleType;

public final class ScaleTypeConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ScaleTypeConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object arg) {
        final Object captured = target;
        switch (kind) {
            case 0:
                SelectedMediaAdapter.VideoViewHolder.bindScaleType((ScaleType) captured, (VideoFileView) arg);
                return;
            default:
                ((ScrollSelectAdapter) captured).selectItemWithScroll(arg);
        }
    }
}
