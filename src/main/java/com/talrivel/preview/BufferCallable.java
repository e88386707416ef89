/*
 * Callable that fetches one codec buffer by index from a MediaDecoder: kind 0 returns the output
 * buffer and any other kind the input buffer. MediaDecoder.getOutputBuffer and getInputBuffer
 * build it with kinds 0 and 1.
 */
package com.talrivel.preview;

import java.util.concurrent.Callable;

public final class BufferCallable implements Callable {
    public final int index;
    public final int kind;
    public final MediaDecoder decoder;

    public BufferCallable(MediaDecoder decoder, int index, int kind) {
        this.kind = kind;
        this.decoder = decoder;
        this.index = index;
    }
    
    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: return this.decoder.fetchOutputBuffer(this.index);
            default: return this.decoder.fetchInputBuffer(this.index);
        }
    }
}
