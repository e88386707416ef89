/*
 * Supplier whose index picks both the result and the owner type: 0 and 1 read an asset's video or
 * audio track info, and any other index reads a VideoDecoder's scaled format.
 */
package com.talrivel.preview;

import reactive.Supplier;

public final class ResultCallable implements Supplier {
    public final int index;
    public final Object owner;

    public ResultCallable(Object owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public Object call() {
        switch (index) {
            case 0:
                return PreviewAsset.videoTrackInfoOf((PreviewAsset) owner);
            case 1:
                return PreviewAsset.audioTrackInfoOf((PreviewAsset) owner);
            default:
                return VideoDecoder.computeScaledFormatOf((VideoDecoder) owner);
        }
    }
}
