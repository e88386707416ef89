/*
 * Stores an index and a kind at construction and, on accept, casts the value to the type the kind
 * needs. Kind 0 hands the index and a MediaSource to OutputPlugin.setSourceIndex, which selects
 * that track. Kind 1 hands them with a VideoTrackDecoder to PreviewController.releaseSourceOf, and
 * every other kind uses resetSourceOf instead.
 */
package com.talrivel.transcoder.domain;

import com.talrivel.preview.VideoTrackDecoder;
import com.talrivel.video.preview.PreviewController;

import reactive.Consumer;

// Passes a fixed index and the accepted value to one of several callbacks, selected by kind.
public final class IndexedConsumer implements Consumer {
    public final int kind;
    public final int index;


    /**
     * Note the order: index is the first parameter here and kind the second, the reverse of the
     * field order.
     */
    public IndexedConsumer(int index, int kind) {
        this.kind = kind;
        this.index = index;
    }

    @Override // reactive.Consumer
    public final void accept(Object value) {
        int kind = this.kind;
        int index = this.index;
        switch(kind) {
            case 0:
                OutputPlugin.setSourceIndex(index, (MediaSource)value);
                return;
            case 1:
                PreviewController.releaseSourceOf(index, (VideoTrackDecoder)value);
                return;
            default:
                PreviewController.resetSourceOf(index, (VideoTrackDecoder)value);
        }
    }
}
