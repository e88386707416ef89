/*
 * Supplies a point on demand for a value chain by passing the stored quad and translation to one
 * of MatrixTouchController's offset helpers.
 */
package com.talrivel.video.views.controller;

import android.graphics.PointF;

import com.talrivel.video.transformation.Quad;
import com.utils.executor.ValueChain;

public final class TransformSupplier implements ValueChain.Supplier<PointF> {
    public final int kind;
    public final Quad quad;
    public final PointF point;

    public TransformSupplier(Quad quad, PointF point, int kind) {
        this.kind = kind;
        this.quad = quad;
        this.point = point;
    }

    @Override
    public final PointF get() {
        int k = this.kind;
        PointF p = this.point;
        Quad q = this.quad;

        // Kind 0 selects fitOffset, which adds the point to the quad centre; every other kind
        // selects fillOffset, which subtracts it.
        switch (k) {
            case 0:
                return MatrixTouchController.fitOffset(q, p);
            default:
                return MatrixTouchController.fillOffset(q, p);
        }
    }
}
