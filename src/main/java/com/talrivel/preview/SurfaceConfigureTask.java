/*
 * Runnable that carries a surface and a callback into one stage of MediaDecoder configuration.
 * tryConfigure uses kind 2, which calls startConfigure. That traces kind 0, which calls
 * configureDecoder, and configureDecoder runs kind 1 under the configured flag, which calls
 * configureFromSurface and so configure.
 */
package com.talrivel.preview;

import android.view.Surface;

public final class SurfaceConfigureTask implements Runnable {
    public final Surface surface;
    public final PreviewDecoder callback;
    public final int kind;
    public final MediaDecoder decoder;

    public SurfaceConfigureTask(MediaDecoder decoder, Surface surface, PreviewDecoder callback, int kind) {
        this.kind = kind;
        this.decoder = decoder;
        this.surface = surface;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: this.decoder.configureDecoder(this.surface, this.callback); return;
            case 1: this.decoder.configureFromSurface(this.surface, this.callback); return;
            default: this.decoder.startConfigure(this.surface, this.callback); return;
        }
    }
}
