/*
 * Listens to a transition and runs the given Runnable once it ends; the start, cancel, pause and
 * resume callbacks do nothing. On end, it first removes the activity's stored transitionListener
 * from the transition, then runs the Runnable.
 */
package com.talrivel.video.activities.previewsegment;

import android.transition.Transition;


class TransitionEndCallback implements Transition.TransitionListener {

    final BaseSegmentPreviewActivity activity;
    final Runnable runnable;

    TransitionEndCallback(final BaseSegmentPreviewActivity activity, final Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onTransitionEnd(final Transition transition) {
        transition.removeListener(activity.transitionListener);
        runnable.run();
    }

    @Override
    public void onTransitionStart(final Transition transition) {
    }

    @Override
    public void onTransitionCancel(final Transition transition) {
    }

    @Override
    public void onTransitionPause(final Transition transition) {
    }

    @Override
    public void onTransitionResume(final Transition transition) {
    }

}
