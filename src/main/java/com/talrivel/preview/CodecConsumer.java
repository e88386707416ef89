/*
 * Applies a teardown step to the MediaCodec passed in: kind 0 releases it through
 * MediaDecoder.releaseCodec and any other kind resets it through resetCodec. MediaDecoder uses
 * kind 0 when it releases its codec holder and kind 1 when it resets the codec.
 */
package com.talrivel.preview;

import reactive.Consumer;

import android.media.MediaCodec;

public final class CodecConsumer implements Consumer {
    public final int kind;
    public final MediaDecoder decoder;

    public CodecConsumer(MediaDecoder decoder, int kind) {
        this.kind = kind;
        this.decoder = decoder;
    }
    
    @Override
    public final void accept(Object arg) {
        switch (this.kind) {
            case 0: 
                    this.decoder.releaseCodec((MediaCodec)arg);
                return;
            default: 
                    this.decoder.resetCodec((MediaCodec)arg);
                return;
        }
    }
}
