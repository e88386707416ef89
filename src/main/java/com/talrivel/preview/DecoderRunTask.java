/*
 * Runnable that calls one MediaDecoder lifecycle step per kind, so TaskExecutor helpers can run
 * that step under a flag or a trace. The kinds are 0 release, 1 start, 2 stop, 3 reset, 4
 * flushCodec, 5 releaseCodecInternal and 6 resetCodecInternal, and any other kind calls
 * startDecoderAsync.
 */
package com.talrivel.preview;

public final class DecoderRunTask implements Runnable {
    public final int kind;
    public final MediaDecoder decoder;

    public DecoderRunTask(MediaDecoder decoder, int kind) {
        this.kind = kind;
        this.decoder = decoder;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: this.decoder.release(); return;
            case 1: this.decoder.start(); return;
            case 2: this.decoder.stop(); return;
            case 3: this.decoder.reset(); return;
            case 4: this.decoder.flushCodec(); return;
            case 5: this.decoder.releaseCodecInternal(); return;
            case 6: this.decoder.resetCodecInternal(); return;
            default: this.decoder.startDecoderAsync(); return;
        }
    }
}
