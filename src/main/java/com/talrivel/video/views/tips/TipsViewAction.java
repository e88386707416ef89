/*
 * Runnable for TaskExecutor that starts a transition on a TipsView, handing the stored view and
 * TransitionSet to one of two static TipsView methods chosen by kind.
 */
package com.talrivel.video.views.tips;

import androidx.transition.TransitionSet;

import com.utils.executor.TaskExecutor;

public final class TipsViewAction implements TaskExecutor.ThrowingRunnable {

	/**
	 * Set once in the constructor and passed unchanged to whichever TipsView method runs.
	 */
	public final TransitionSet transition;
	public final TipsView view;
	public final int kind;

	public TipsViewAction(TipsView view, TransitionSet transition, int kind) {
		this.kind = kind;
		this.view = view;
		this.transition = transition;
	}

	@Override
	public final void run() {

		TransitionSet transition = this.transition;
		TipsView view = this.view;
		// Kind 0 goes through beginTransitionOn. Every other kind goes through beginOwnTransition.
		switch (kind) {
			case 0:
				TipsView.beginTransitionOn(view, transition);
				return;
			default:
				TipsView.beginOwnTransition(view, transition);
		}
	}
}
