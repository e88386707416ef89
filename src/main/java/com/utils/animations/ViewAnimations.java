/*
 * Fades, slides and matrix animations for views and drawables, plus small callbacks meant to be
 * passed as listeners. animateAlpha drives a ViewPropertyAnimator on alpha, fadeView adds
 * visibility handling on top of it, and the cross-fade and multi-view helpers chain fadeView calls
 * by starting each next step from the previous step's end action. Matrix animations read the start
 * and end values once and hand a new interpolated Matrix to a consumer on each frame. Press
 * feedback and transition timing share PRESS_FEEDBACK_DURATION.
 */
package com.utils.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicReference;

import reactive.Consumer;

/**
 * View animation helpers. Every end action runs once the animation has finished, and a null end
 * action is skipped.
 */
public final class ViewAnimations {
    /**
     * Shared by pressWithDelay, which holds the pressed state this long, and by
     * setTransitionDuration.
     */
    public static final long PRESS_FEEDBACK_DURATION = 150L;

    private ViewAnimations() {
    }

    /**
     * Listener for the end of an animator; subclasses override the callbacks they need.
     */
    public static class AnimatorEndListener extends AnimatorListenerAdapter {
    }

    /**
     * Transition listener whose callbacks do nothing; subclasses override the ones they need.
     */
    public static class TransitionAdapter implements Transition.TransitionListener {
        @Override
        public void onTransitionStart(Transition transition) {
        }

        @Override
        public void onTransitionEnd(Transition transition) {
        }

        @Override
        public void onTransitionCancel(Transition transition) {
        }

        @Override
        public void onTransitionPause(Transition transition) {
        }

        @Override
        public void onTransitionResume(Transition transition) {
        }
    }

    /**
     * Passes action to TaskExecutor.consumeIfNonNull with Runnable::run as the consumer, so
     * callers can hand over nullable actions without their own check.
     */
    private static void runIfSet(@Nullable Runnable action) {
        TaskExecutor.consumeIfNonNull(action, Runnable::run);
    }

    /**
     * Fades the view's alpha to targetAlpha after delay ms. visible only tells whether a fade-in
     * starts from a shown view.
     */
    public static void animateAlpha(@NonNull View view, boolean visible, float targetAlpha, long duration, long delay,
                                    @Nullable Runnable endAction) {
        // Only a fade-in sets VISIBLE up front; a fade-out leaves visibility alone so the view
        // stays on screen while it fades.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        }
        // Cancelling first stops an earlier alpha animation on this view from competing with the
        // new one; its pending end action is dropped, since withEndAction runs only when an
        // animation ends normally.
        view.animate().cancel();
        view.animate().alpha(targetAlpha).setDuration(duration).setStartDelay(delay)
                .withEndAction(() -> runIfSet(endAction)).start();
    }

    /**
     * A fade-in shows the view from alpha 0; a fade-out ends with the view gone and alpha back
     * at 1.
     */
    public static void fadeView(@NonNull View view, boolean visible, long duration, long delay, @Nullable Runnable endAction) {
        if (visible) {
            // Only a hidden view is reset to alpha 0; a view already visible fades from its
            // current alpha, so fading in a view already at 1 changes nothing.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
            }
            animateAlpha(view, true, 1f, duration, delay, endAction);
        } else {
            // The end action hides the view and restores alpha 1 before the caller's action, so
            // showing the view again later makes it fully opaque.
            animateAlpha(view, false, 0f, duration, delay, () -> {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                runIfSet(endAction);
            });
        }
    }

    public static void fadeViewDelayed(@NonNull View view, boolean visible, long duration, long delay) {
        fadeView(view, visible, duration, delay, null);
    }

    public static void setVisibleAnimated(@NonNull View view, boolean visible, long duration) {
        fadeView(view, visible, duration, 0L, null);
    }

    public static void animateVisibility(boolean visible, long duration, @Nullable Runnable endAction, @NonNull View... views) {
        for (int i = 0; i < views.length; i++) {
            // Only the last view gets endAction, so it runs once, when the last view's fade ends.
            // An empty views array starts nothing and endAction never runs.
            fadeView(views[i], visible, duration, 0L, i == views.length - 1 ? endAction : null);
        }
    }

    public static void crossFade(@NonNull View from, @NonNull View to, long duration) {
        crossFadeWithCallbacks(from, to, duration, null, null);
    }

    /**
     * startAction runs between the fade-out of from and the fade-in of to, endAction after both.
     */
    public static void crossFadeWithCallbacks(@NonNull View from, @NonNull View to, long duration,
                                              @Nullable Runnable startAction, @Nullable Runnable endAction) {
        // The fade-in of to starts from the end action of from's fade-out, so the steps run one
        // after the other: a duration of 300 ms makes the whole swap take 600 ms.
        fadeView(from, false, duration, 0L, () -> {
            runIfSet(startAction);
            fadeView(to, true, duration, 0L, endAction);
        });
    }

    public static void swapViews(@NonNull View from, @Nullable Runnable startAction, @NonNull View to, long duration,
                                 @Nullable Runnable endAction) {
        // Same as crossFadeWithCallbacks, with the arguments in another order.
        crossFadeWithCallbacks(from, to, duration, startAction, endAction);
    }

    /**
     * Runs action first, then fades the view in.
     */
    public static void fadeInAfter(@Nullable Runnable action, @NonNull View view, long duration, @Nullable Runnable endAction) {
        // action runs synchronously, before the fade-in starts.
        runIfSet(action);
        fadeView(view, true, duration, 0L, endAction);
    }

    /**
     * Fades the view out, runs then while it is hidden, fades it back in and runs callback.
     */
    public static void fadeOutThen(@NonNull View view, long duration, @NonNull Runnable then, @Nullable Runnable callback) {
        // Each half gets duration / 2 by integer division, so 301 ms gives two 150 ms halves.
        // Unlike fadeView, the fade-out leaves the view VISIBLE at alpha 0, so it keeps its place
        // in the layout while then runs.
        animateAlpha(view, false, 0f, duration / 2, 0L, () -> {
            then.run();
            animateAlpha(view, true, 1f, duration / 2, 0L, callback);
        });
    }

    public static void fadeDrawable(@NonNull Drawable drawable, boolean visible, long duration) {
        ValueAnimator animator = visible ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new AnimatorUpdateDispatcher(drawable, 1));
        animator.start();
    }

    public static void applyAlpha(@NonNull Drawable drawable, @NonNull ValueAnimator animator) {
        // Maps the animated fraction onto the drawable's 0 to 255 alpha range with rounding, so
        // 0.5 gives 128. The animator must produce Float values or the cast fails.
        drawable.setAlpha(Math.round((Float) animator.getAnimatedValue() * 255));
    }

    public static void applyColorFilterUpdate(@NonNull ImageView imageView, @NonNull ValueAnimator animator) {
        // The animator must produce Integer colours, such as one from ValueAnimator.ofArgb;
        // SRC_ATOP tints only where the image itself has pixels.
        imageView.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Slides the view down out of sight, or back to its place.
     */
    public static void slideTranslation(@NonNull View view, boolean show, long duration) {
        // Hiding moves the view down by its own current height; a view not yet laid out has height
        // 0 and does not move.
        view.animate().translationY(show ? 0f : view.getHeight()).setDuration(duration).start();
    }

    public static void centerHorizontally(@NonNull View view, int expectedWidth, long duration, @Nullable Runnable endAction) {
        View parent = (View) view.getParent();
        // Centres a width of expectedWidth in the parent: a parent of 1080, expectedWidth 400 and
        // left 100 give (1080 - 400) / 2 - 100 = 240. Without a parent the view goes back to
        // translation 0.
        float target = parent == null ? 0f : (parent.getWidth() - expectedWidth) / 2f - view.getLeft();
        view.animate().translationX(target).setDuration(duration).withEndAction(() -> runIfSet(endAction)).start();
    }

    public static void collapseMargins(@NonNull View view, long duration, @Nullable Runnable endAction) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without margin params there is nothing to animate, so endAction runs at once and the
        // caller's chain still goes on.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            runIfSet(endAction);
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        // The starting margins are captured once so each frame scales the originals rather than
        // already shrunk values: left 40 at fraction 0.25 gives 10.
        int left = margins.leftMargin;
        int right = margins.rightMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float fraction = (Float) a.getAnimatedValue();
            margins.leftMargin = Math.round(left * fraction);
            margins.rightMargin = Math.round(right * fraction);
            // Setting the params again requests a new layout so the changed margins take effect.
            view.setLayoutParams(margins);
        });
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike a ViewPropertyAnimator end action, onAnimationEnd also fires after the
                // animator is cancelled.
                runIfSet(endAction);
            }
        });
        animator.start();
    }

    public static void setElevation(@NonNull View view, @NonNull ValueAnimator source, @NonNull ValueAnimator animator) {
        // source is not read; the elevation comes from animator, which must yield Float values.
        view.setElevation((Float) animator.getAnimatedValue());
    }

    public static void setTransitionDuration(@NonNull Transition transition) {
        transition.setDuration(PRESS_FEEDBACK_DURATION);
    }

    public static void notifySharedElementEnter(@NonNull Activity activity) {
        // Lets an enter transition that this activity postponed start now.
        activity.startPostponedEnterTransition();
    }

    public static void pressWithDelay(@NonNull View view, @Nullable Runnable action) {
        view.setPressed(true);
        // The pressed state is held for PRESS_FEEDBACK_DURATION so the press shows before action
        // runs in releasePressed.
        view.postDelayed(() -> releasePressed(view, action), PRESS_FEEDBACK_DURATION);
    }

    public static void releasePressed(@NonNull View view, @Nullable Runnable action) {
        view.setPressed(false);
        runIfSet(action);
    }

    public static void setImageMatrix(@NonNull ImageView imageView, @NonNull Matrix matrix) {
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    public static void setMatrix(@NonNull Matrix matrix, @NonNull Consumer<Matrix> listener) {
        listener.accept(matrix);
    }

    public static void notifyMatrixPublic(@NonNull Matrix matrix, @NonNull Consumer<Matrix> listener) {
        // Unlike setMatrix, the listener gets a copy, so neither side's later changes reach the
        // other's matrix.
        listener.accept(new Matrix(matrix));
    }

    public static void setMatrixCallback(@NonNull Matrix matrix, @NonNull Consumer<Matrix> listener) {
        listener.accept(matrix);
    }

    public static void notifyMatrix(@NonNull ImageView imageView, @Nullable Consumer<Matrix> listener, @NonNull Matrix matrix) {
        // imageView is not read; a listener that is set gets the matrix itself, not a copy.
        TaskExecutor.consumeIfNonNull(listener, l -> l.accept(matrix));
    }

    public static void setMatrixNotify(@NonNull ImageView imageView, @Nullable Consumer<Matrix> listener, @NonNull Matrix matrix) {
        // The listener is told only after the view already holds the new matrix.
        setImageMatrix(imageView, matrix);
        notifyMatrix(imageView, listener, matrix);
    }

    /**
     * Interpolates every matrix value from start to end; each frame goes to onUpdate and the
     * final matrix to onEnd.
     */
    public static void animateMatrix(@NonNull Matrix start, @NonNull Matrix end, long duration,
                                     @NonNull Consumer<Matrix> onUpdate, @Nullable Consumer<Matrix> onEnd) {
        // Values are read out once before starting, so later changes to start or end do not alter
        // the frames, though onEnd still gets the end object itself.
        float[] from = new float[9];
        float[] to = new float[9];
        start.getValues(from);
        end.getValues(to);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float fraction = (Float) a.getAnimatedValue();
            // A fresh array and Matrix per frame lets onUpdate keep a frame's matrix without later
            // frames overwriting it.
            float[] values = new float[9];
            for (int i = 0; i < 9; i++) {
                // Each of the nine entries is blended linearly: a scale entry going from 1 to 3 is
                // 2 at fraction 0.5.
                values[i] = from[i] + (to[i] - from[i]) * fraction;
            }
            Matrix matrix = new Matrix();
            matrix.setValues(values);
            onUpdate.accept(matrix);
        });
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onEnd gets the caller's end matrix, not the last interpolated frame, and it runs
                // after a cancel too, because onAnimationEnd follows onAnimationCancel.
                TaskExecutor.consumeIfNonNull(onEnd, c -> c.accept(end));
            }
        });
        animator.start();
    }

    public static void animateImageMatrix(@NonNull ImageView imageView, @NonNull Matrix end, long duration,
                                          @Nullable Consumer<Matrix> listener, @Nullable Consumer<Matrix> onEnd) {
        // The view's current matrix, copied, is the start point; each frame goes to MatrixCallback
        // with kind 1.
        animateMatrix(new Matrix(imageView.getImageMatrix()), end, duration,
                new MatrixCallback(imageView, listener, 1), onEnd);
    }

    /**
     * Layout listener body: once the view's new bounds reach the parent's edge (left for mode 0,
     * right otherwise, mirrored when reverse), the listener stored in holder is removed and
     * endAction runs.
     */
    public static void onLayoutReachedEdgeFor(boolean reverse, int mode, @NonNull View view,
                                              @NonNull AtomicReference<View.OnLayoutChangeListener> holder,
                                              @Nullable Runnable endAction, View v, int left, int top, int right,
                                              int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View parent = (View) view.getParent();
        // Without a parent, parentWidth falls back to the new right edge, so a rightward check
        // always counts as reached.
        int parentWidth = parent == null ? right : parent.getWidth();
        // Acts as an exclusive or: mode 0 without reverse checks the left edge, while mode 0 with
        // reverse checks the right edge.
        boolean toLeft = (mode == 0) != reverse;
        boolean reached = toLeft ? left <= 0 : right >= parentWidth;
        if (reached) {
            // getAndSet(null) empties holder, so a later call that reaches the edge finds null and
            // removes nothing.
            View.OnLayoutChangeListener listener = holder.getAndSet(null);
            if (listener != null) {
                view.removeOnLayoutChangeListener(listener);
            }
            runIfSet(endAction);
        }
    }
}
