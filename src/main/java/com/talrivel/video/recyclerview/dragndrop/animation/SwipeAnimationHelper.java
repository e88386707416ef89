/*
 * Shows an item's background layer for the length of a swipe animation and hides it when the
 * animation ends or is cancelled; null params hide it without animating.
 */
package com.talrivel.video.recyclerview.dragndrop.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.ViewUtils;

public class SwipeAnimationHelper {

    /**
     * Also used by OffsetAnimatorFactory's width animator.
     */
    public static final long DURATION_MS = 300;

    public static void disableLayer(@NonNull DragAnimationTarget target) {
        ViewUtils.animateVisible(target.getBackgroundView(), false);
    }

    public static void enableLayer(@NonNull DragAnimationTarget target) {
        ViewUtils.animateVisible(target.getBackgroundView(), true);
    }

    public static void animate(@NonNull final DragAnimationTarget target, @Nullable AnimationParams params) {
        if (params == null) {
            disableLayer(target);
            return;
        }
        enableLayer(target);
        Animator animator = SwipeAnimatorFactory.createSwipeAnimator(target, params);
        // On Android a cancel is followed by onAnimationEnd, so both callbacks may hide the layer
        // in one cancelled run.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                disableLayer(target);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                disableLayer(target);
            }
        });
        animator.start();
    }
}
