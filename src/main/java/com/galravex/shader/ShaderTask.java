/*
 * Supplies one of three parameter objects built for the stored shader. Selector 0 yields the
 * position parameter, 1 yields the texture-coordinate parameter, and any other value yields the
 * texture parameter.
 */
package com.galravex.shader;

import reactive.Supplier;

public final class ShaderTask implements Supplier {
    public final int selector;
    public final GlShader target;

    public ShaderTask(GlShader shader, int i) {
        this.selector = i;
        this.target = shader;
    }

    @Override
    public final Object call() {
        int i = this.selector;
        GlShader shader = this.target;
        switch (i) {
            case 0:
                return GlShader.createPositionParam(shader);
            case 1:
                return GlShader.createTextureCoordParam(shader);
            default:
                return GlShader.createTextureParam(shader);
        }
    }
}
