/*
 * Builds threads through PreviewDecoder by selector: 0 audio input, 1 video input, 2 video output.
 * Any other value gives audio output.
 */
package com.talrivel.preview;

import java.util.concurrent.ThreadFactory;

public final class SelectingThreadFactory implements ThreadFactory {

    /**
     * Its numbering differs from SelectingCallable, where 0 selects the video input pool.
     */
    public final int selector;

    public SelectingThreadFactory(int selector) {
        this.selector = selector;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.selector) {
            case 0:
                return PreviewDecoder.createAudioInputThread(runnable);
            case 1:
                return PreviewDecoder.createVideoInputThread(runnable);
            case 2:
                return PreviewDecoder.createVideoOutputThread(runnable);
            default:
                return PreviewDecoder.createAudioOutputThread(runnable);
        }
    }
}
