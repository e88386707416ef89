/*
 * Deferred call that picks one of three GlImageOverlayShader operations by a fixed index and runs
 * it only when call() is invoked, returning that operation's result.
 */
package com.talrivel.video.data.models.effects;

import reactive.Supplier;

public final class ShaderMatrixCall implements Supplier {
    public final int index;
    public final GlImageOverlayShader shader;

    public ShaderMatrixCall(GlImageOverlayShader target, int i) {
        this.index = i;
        this.shader = target;
    }

    @Override
    public final Object call() {
        int i = this.index;
        GlImageOverlayShader target = this.shader;
        // Index 0 runs initBaseMatrix and 1 runs initDrawMatrix; any other value, such as 2 or -1,
        // falls to prepareShader with the stored shader.
        switch (i) {
            case 0:
                return target.initBaseMatrix();
            case 1:
                return target.initDrawMatrix();
            default:
                return GlImageOverlayShader.prepareShader(target);
        }
    }
}
