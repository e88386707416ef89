/*
 * Single-argument consumer that pairs a bound value with its argument, chosen by kind. Kind 0 sets
 * a framebuffer's resolution, kind 1 sets a shader group's resolution, and any other kind plays an
 * AudioTrack with value as the AudioRenderer.
 */
package com.talrivel.preview;

import reactive.Consumer;

import android.media.AudioTrack;

import com.galravex.GlFramebuffer;
import com.galravex.shader.GlShaderGroup;
import com.utils.Resolution;

public final class ResolutionConsumer implements Consumer {
    public final int kind;
    public final Object value;

    public ResolutionConsumer(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }
    
    @Override
    public final void accept(Object arg) {
        switch (this.kind) {
            case 0: PreviewRenderer.runSetFrameResolution((Resolution)value, (GlFramebuffer)arg); return;
            case 1: {
                        Resolution resolution = (Resolution)value;
                        // runSetGroupResolution takes the group first, so the argument order is
                        // the reverse of kind 0.
                        PreviewRenderer.runSetGroupResolution((GlShaderGroup)arg, resolution);
                    };
                return;
            default: AudioRenderer.playAudioOf((AudioRenderer)value, (AudioTrack)arg); return;
        }
    }
}
