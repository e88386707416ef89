/*
 * Handles the visibility side of ViewSlideAnimations.animateTransitionPair. When the animator set
 * starts, it shows the incoming and bottom views and posts the start action through TaskExecutor,
 * wrapped in an ActionCallback of kind 0. When the set ends, it hides the outgoing view, resets
 * its translationX to 0 and posts the end action with kind 1. ActionCallback.run then calls back
 * into postStartAction or postEndAction, which run the runnable.
 */
package com.utils.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.utils.executor.TaskExecutor;
import com.utils.ViewUtils;

class TransitionListener extends AnimatorListenerAdapter {

    final View inView;
    final View bottomView;
    final Runnable startAction;

    final View outView;
    final Runnable endAction;

    TransitionListener(View inView, View bottomView, Runnable startAction, View outView, Runnable endAction) {
        this.inView = inView;
        this.bottomView = bottomView;
        this.startAction = startAction;
        this.outView = outView;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ViewUtils.animateVisible(inView, true);
        ViewUtils.animateVisible(bottomView, true);
        TaskExecutor.postAndGetTask(new ActionCallback(startAction, 0));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewUtils.animateVisible(outView, false);
        TaskExecutor.consumeIfNonNull(outView, TransitionListener::zeroTranslationX);
        TaskExecutor.postAndGetTask(new ActionCallback(endAction, 1));
    }

    static void zeroTranslationX(View view) {
        view.setTranslationX(0);
    }

    static void postStartAction(Runnable runnable) {
        TaskExecutor.consumeIfNonNull(runnable, Runnable::run);
    }

    static void postEndAction(Runnable runnable) {
        TaskExecutor.consumeIfNonNull(runnable, Runnable::run);
    }
}
