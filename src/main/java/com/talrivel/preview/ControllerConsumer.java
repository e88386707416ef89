/*
 * Forwards one argument to a static PreviewRenderer step on the bound renderer, chosen by kind.
 * Kind 0 calls applyStMatrices with a ColorLevelsShader, kind 1 sets up the preview GlShaderGroup,
 * kind 2 attaches a VideoTrackDecoder, and any other kind updates the surface texture of an
 * ExternalTexture.
 */
package com.talrivel.preview;

import reactive.Consumer;

import com.galravex.shader.ColorLevelsShader;
import com.galravex.shader.GlShaderGroup;

public final class ControllerConsumer implements Consumer {
    public final int kind;
    public final PreviewRenderer controller;

    public ControllerConsumer(PreviewRenderer controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
    
    @Override
    public final void accept(Object arg) {
        switch (this.kind) {
            case 0: PreviewRenderer.applyStMatrices(this.controller, (ColorLevelsShader)arg); return;
            case 1: PreviewRenderer.runSetupPreviewShader(this.controller, (GlShaderGroup)arg); return;
            case 2: PreviewRenderer.attachPlayer(this.controller, (VideoTrackDecoder)arg); return;
            default: PreviewRenderer.updateSurfaceTexture(this.controller, (ExternalTexture)arg); return;
        }
    }
}
