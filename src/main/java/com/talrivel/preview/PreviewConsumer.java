/*
 * Hands a newly created decoder back to its PreviewSource so that decoder receives the source's
 * index.
 */
package com.talrivel.preview;

import reactive.Consumer;

public final class PreviewConsumer implements Consumer {

    public final PreviewSource owner;
    public final int index;

    public PreviewConsumer(PreviewSource owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void accept(Object block) {
        // Index 0 casts the block to AudioRenderer; every other index casts it to VideoDecoder, so
        // a mismatched index fails with ClassCastException.
        switch (index) {
            case 0 -> PreviewSource.applyAudioOffsetFor(owner, (AudioRenderer) block);
            default -> PreviewSource.applyVideoOffsetFor(owner, (VideoDecoder) block);
        }
    }
}
