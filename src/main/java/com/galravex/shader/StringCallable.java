/*
 * Supplies a uniform parameter for the stored shader, named by the stored string. Selector 0
 * builds the float variant, and any other selector builds the int variant.
 */
package com.galravex.shader;

import reactive.Supplier;

public final class StringCallable implements Supplier {
    public final int selector;
    public final GlShader target;
    public final String value;

    public StringCallable(GlShader shader, String str, int i) {
        this.selector = i;
        this.target = shader;
        this.value = str;
    }

    @Override
    public final Object call() {
        int i = this.selector;
        String str = this.value;
        GlShader shader = this.target;
        switch (i) {
            case 0:
                return GlShader.newUniformFloatParam(shader, str);
            // Any nonzero selector, including a negative one, ends up here.
            default:
                return GlShader.newUniformIntParam(shader, str);
        }
    }
}
