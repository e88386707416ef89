package com.galravex.shader;

import reactive.Supplier;

/**
 * Looks up one matrix param of the shader on call: selector 0 gives uMVPMatrix, any other value
 * uSTMatrix.
 */
public final class ColorLevelsParamFactory implements Supplier {
    public final int selector;
    public final ColorLevelsShader target;

    public ColorLevelsParamFactory(ColorLevelsShader shader, int i) {
        this.selector = i;
        this.target = shader;
    }

    @Override
    public final Object call() {
        switch (this.selector) {
            case 0:
                return ColorLevelsShader.mvpParamOf(this.target);
            default:
                return ColorLevelsShader.stParamOf(this.target);
        }
    }
}
