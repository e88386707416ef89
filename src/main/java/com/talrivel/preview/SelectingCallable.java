/*
 * Picks a PreviewDecoder pool factory by selector: 0 video input, 1 audio output, 2 video output.
 * Any other value, negatives included, gives audio input.
 */
package com.talrivel.preview;

import reactive.Supplier;

public final class SelectingCallable implements Supplier {

    public final int selector;

    public SelectingCallable(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object call() {
        switch (this.selector) {
            case 0:
                return PreviewDecoder.createVideoInputPool();
            case 1:
                return PreviewDecoder.createAudioOutputPool();
            case 2:
                return PreviewDecoder.createVideoOutputPool();
            default:
                return PreviewDecoder.createAudioInputPool();
        }
    }

}
