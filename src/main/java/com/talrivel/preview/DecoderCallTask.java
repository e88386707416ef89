/*
 * Supplier behind MediaDecoder's two LazyValue fields: kind 0 reads the MIME type from the format,
 * and any other kind creates the MediaCodec for that type.
 */
package com.talrivel.preview;

import reactive.Supplier;

public final class DecoderCallTask implements Supplier {
    public final int kind;
    public final MediaDecoder decoder;

    public DecoderCallTask(MediaDecoder decoder, int kind) {
        this.kind = kind;
        this.decoder = decoder;
    }
    
    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: return this.decoder.readMimeFromFormat();
            default: return this.decoder.createDecoder();
        }
    }
}
