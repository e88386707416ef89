/*
 * Animates an image view from its current scale type to another. It captures the image matrix
 * under each scale type, switches to MATRIX mode and passes both matrices with the duration to
 * ViewAnimations.animateMatrix. postMatrix, handed to that call, sets the image matrix and
 * forwards it to the optional MatrixListener; the other lambda reapplies the requested scale type
 * and hands onEnd on. When the view is not laid out or has no drawable, the scale type is set at
 * once.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.utils.ViewUtils;
import com.utils.animations.ViewAnimations;
import com.utils.executor.TaskExecutor;

public class AniScaleImageView extends AppCompatImageView {
    public AniScaleImageView(Context context) {
        super(context);
    }

    public AniScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AniScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns 0x0 without a drawable. Drawables with no intrinsic size report -1 for that
     * dimension.
     */
    public SizeF getIntrinsicSize() {
        if (getDrawable() != null) {
            return new SizeF(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        } else {
            return new SizeF(0, 0);
        }
    }

    public interface MatrixListener {
        void onMatrixChanged(@NonNull Matrix matrix);
    }

    @Nullable
    private MatrixListener matrixListener;

    public void animateScaleType(@NonNull ScaleType scaleType, long timeMs, @Nullable Runnable onEnd) {
        if (isLaidOut() && getDrawable() != null) {
            // Re-setting the unchanged frame makes ImageView recompute its draw matrix for the
            // current scale type. The copy keeps the captured start matrix from changing when the
            // scale type is switched.
            setFrame(getLeft(), getTop(), getRight(), getBottom());

            Matrix startMatrix = new Matrix(getImageMatrix());
            setScaleType(scaleType);

            setFrame(getLeft(), getTop(), getRight(), getBottom());
            Matrix endMatrix = new Matrix(getImageMatrix());
            // FIT_XY stretches the image through the drawable bounds rather than the matrix. The
            // stretch is therefore added here, so that it is reproduced once the view is in MATRIX
            // mode with the drawable at intrinsic size.
            if (scaleType == ScaleType.FIT_XY) {
                endMatrix.postScale((float)getWidth() / getDrawable().getIntrinsicWidth(),
                        (float)getHeight() / getDrawable().getIntrinsicHeight());
            }

            // MATRIX mode is needed for the intermediate matrices set during the animation to take
            // effect.
            setScaleType(ScaleType.MATRIX);
            ViewAnimations.animateMatrix(startMatrix, endMatrix, timeMs, this::postMatrix,
                    matrix -> applyScaleType(scaleType, onEnd, matrix));
        } else {
            setScaleType(scaleType);
            TaskExecutor.consumeIfNonNull(onEnd, Runnable::run);
        }
    }

    public void applyScaleType(ScaleType scaleType, Runnable onEnd, Matrix matrix) {
        setScaleType(scaleType);
        TaskExecutor.consumeIfNonNull(onEnd, Runnable::run);
    }

    private void postMatrix(Matrix matrix) {
        setImageMatrix(matrix);
        TaskExecutor.consumeIfNonNull(matrixListener, (listener)-> notifyMatrix(matrix, listener));
    }

    static void postMatrixOf(AniScaleImageView view, Matrix matrix) {
        view.postMatrix(matrix);
    }

    static void notifyMatrix(Matrix matrix, MatrixListener listener) {
        listener.onMatrixChanged(matrix);
    }

    @Nullable
    public MatrixListener getMatrixListener() {
        return matrixListener;
    }

    public SizeF getViewSize() {
        return new SizeF(getWidth(), getHeight());
    }

    public void setMatrixListener(@Nullable MatrixListener matrixListener) {
        this.matrixListener = matrixListener;
    }
}
