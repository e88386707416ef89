/*
 * Runnable that performs one no-argument lifecycle step on a MediaCodecWrapper, chosen by a fixed
 * mode: 0 signals end of input, 1 starts the codec, 2 resets it, and any other value stops it.
 */
package com.talrivel.transcoder.android;

public final class CodecAction implements Runnable {
    public final MediaCodecWrapper codecWrapper;

    public CodecAction(MediaCodecWrapper codecWrapper, int mode) {
        this.mode = mode;
        this.codecWrapper = codecWrapper;
    }

    public final int mode;
    @Override
    public final void run() {
        // An unknown mode falls to the default, so every value other than 0 to 2 stops the codec.
        switch (mode) {
            case 0:
                MediaCodecWrapper.signalEndOfStreamInternal(codecWrapper);
                return;
            case 1:
                MediaCodecWrapper.startInternal(codecWrapper);
                return;
            case 2:
                MediaCodecWrapper.resetInternal(codecWrapper);
                return;
            default:
                MediaCodecWrapper.stopAsyncInternal(codecWrapper);
                return;
        }
    }
}
