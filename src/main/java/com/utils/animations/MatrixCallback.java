/*
 * Receives a Matrix and passes it, with the stored ImageView and listener, to
 * ViewAnimations.notifyMatrix when kind is 0 or to ViewAnimations.setMatrixNotify for any other
 * kind.
 */
package com.utils.animations;

import reactive.Consumer;

import android.graphics.Matrix;
import android.widget.ImageView;

public final class MatrixCallback implements Consumer<Matrix> {

    private final int         kind;
    private final ImageView   imageView;
    private final Consumer<Matrix> listener;

    public MatrixCallback(ImageView imageView, Consumer<Matrix> listener, int kind) {
        this.kind = kind;
        this.imageView = imageView;
        this.listener  = listener;
    }

    @Override
    public final void accept(Matrix value) {
        switch (kind) {
            case 0: ViewAnimations.notifyMatrix(imageView, listener, value); break;
            default: ViewAnimations.setMatrixNotify(imageView, listener, value); break;
        }
    }
}
