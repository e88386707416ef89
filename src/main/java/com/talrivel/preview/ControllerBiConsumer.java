/*
 * Two-argument callback bound to a LogSource and one extra value, both cast by kind. Kind 0 draws
 * shaders on a PreviewRenderer with value as the GlFramebuffer. Any other kind applies
 * interpolated volume on an AudioRenderer with value as the AudioTrack.
 */
package com.talrivel.preview;

import reactive.BiConsumer;

import android.media.AudioTrack;

import com.galravex.GlFramebuffer;
import com.galravex.shader.GlShaderGroup;
import com.utils.Interpolator2;

public final class ControllerBiConsumer implements BiConsumer {
    public final int kind;
    public final LogSource decoder;
    public final Object value;

    public ControllerBiConsumer(LogSource decoder, Object value, int kind) {
        this.kind = kind;
        this.decoder = decoder;
        this.value = value;
    }
    
    @Override
    public final void accept(Object first, Object second) {
        switch (this.kind) {
            case 0: PreviewRenderer.runDrawShaders((PreviewRenderer)this.decoder, (GlFramebuffer)value, (VideoTrackDecoder)first, (GlShaderGroup)second);
                return;
            default: AudioRenderer.applyInterpolatedVolumeOf((AudioRenderer)this.decoder, (AudioTrack)value, (Interpolator2)first, (PreviewDecoder)second);
                return;
        }
    }
}
