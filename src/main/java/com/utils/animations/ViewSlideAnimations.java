/*
 * Slides single views vertically in or out, with or without a fade, and slides a pair of views
 * sideways while a bottom view rises. Each method builds and starts its animators at once and uses
 * listeners to set visibility. Slide-ins show the view when the animation starts; slide-outs hide
 * it when the animation ends and restore translation and alpha, so the hidden view is back at its
 * normal position for the next show.
 */
package com.utils.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.CollectionUtils;
import com.utils.ViewUtils;

import java.util.ArrayList;

public class ViewSlideAnimations {

    /**
     * Durations in milliseconds, as passed to setDuration.
     */
    public static final int SHORT_DURATION = 200;
    public static final int MEDIUM_DURATION = 500;
    public static final int LONG_DURATION = 1000;
    /**
     * Converted to pixels with ViewUtils.dpToPx in animateTransitionPair to set how far the bottom
     * view travels.
     */
    public static final int BAR_HEIGHT_DP = 56;

    /**
     * Moves the view down by height pixels while fading it out over 200 ms.
     */
    public static void slideOutWithFade(@NonNull View view, float height) {
        final AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(view, "translationY", 0, height);
        animator0.setDuration(SHORT_DURATION);
        animator0.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator1.setDuration(SHORT_DURATION);
        animator1.setInterpolator(new DecelerateInterpolator());
        set.playTogether(animator0,animator1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.animateVisible(view, false);
                view.setTranslationY(0);
                view.setAlpha(1);
            }
        });
        set.start();
    }

    public static void slideOutToBottom(@NonNull View view) {
        // The travel is the view's height plus its bottom margin, which pushes it past its
        // layout's bottom edge; for example, a 120 px view with a 16 px margin slides 136 px. The
        // layout params must be MarginLayoutParams or the cast throws ClassCastException.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", 0,
                view.getHeight() + ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin);
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.setDuration(MEDIUM_DURATION);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.animateVisible(view, false);
                view.setTranslationY(0);
            }
        });
        animator2.start();
    }

    public static void slideInWithFade(@NonNull View view, float height) {
        final AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(view, "translationY",
                height, 0);
        animator0.setDuration(SHORT_DURATION);
        animator0.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator1.setDuration(SHORT_DURATION);
        animator1.setInterpolator(new DecelerateInterpolator());
        set.playTogether(animator0, animator1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewUtils.animateVisible(view, true);
            }
        });
        set.start();
    }

    public static void slideInFromBottom(@NonNull View view) {
        // Uses the same height-plus-bottom-margin distance as slideOutToBottom, in reverse; the
        // offset is set again in onAnimationStart before the view is shown, so it becomes visible
        // already off its resting place.
        final float height = view.getHeight() + ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", height, 0);
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.setDuration(MEDIUM_DURATION);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setTranslationY(height);
                ViewUtils.animateVisible(view, true);
            }
        });
        animator2.start();
    }

    // Slides out one and slides in one.
    public static void animateTransitionPair(@Nullable View outView,
                                             @Nullable View inView,
                                             @Nullable View bottomView,
                                             float width,
                                             @Nullable Runnable start,
                                             @Nullable Runnable end) {
        // All animations run together for 1000 ms: outView goes from 0 to -width, inView from
        // width to 0, and bottomView rises from the converted bar height plus its bottom margin to
        // 0. Each null view is left out, and TransitionListener handles visibility and the start
        // and end runnables.
        final int height = ViewUtils.dpToPx(BAR_HEIGHT_DP);
        final AnimatorSet set = new AnimatorSet();
        // Capacity 3, one slot for each optional view.
        ArrayList<Animator> animatorList = new ArrayList<>(3);
        if (outView != null) {
            ObjectAnimator animator0 = ObjectAnimator.ofFloat(outView, "translationX", 0, -width);
            animator0.setDuration(LONG_DURATION);
            animatorList.add(animator0);
        }
        if (bottomView != null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(bottomView, "translationY",
                    height + ((ViewGroup.MarginLayoutParams) bottomView.getLayoutParams()).bottomMargin,
                    0);
            animator1.setDuration(LONG_DURATION);
            animatorList.add(animator1);
        }
        if (inView != null) {
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(inView, "translationX", width, 0);
            animator2.setDuration(LONG_DURATION);
            animatorList.add(animator2);
        }
        set.playTogether((Animator[]) CollectionUtils.toTypedArray(animatorList));
        set.addListener(new TransitionListener(inView, bottomView, start, outView, end));
        set.start();
    }
}
