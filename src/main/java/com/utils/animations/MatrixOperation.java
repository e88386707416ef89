/*
 * Holds a Matrix and, for each Consumer it accepts, calls a ViewAnimations helper chosen by kind:
 * 0 setMatrix, 1 notifyMatrixPublic, any other value setMatrixCallback.
 */
package com.utils.animations;

import reactive.Consumer;

import android.graphics.Matrix;

public final class MatrixOperation implements Consumer<Consumer> {

    private final int    kind;
    private final Matrix matrix;

    public MatrixOperation(int kind, Matrix matrix) {
        this.kind   = kind;
        this.matrix = matrix;
    }

    @Override
    public final void accept(Consumer value) {
        switch (kind) {
            case 0: ViewAnimations.setMatrix(matrix, value); break;
            case 1: ViewAnimations.notifyMatrixPublic(matrix, value); break;
            default: ViewAnimations.setMatrixCallback(matrix, value); break;
        }
    }
}
