/*
 * Lets a TransitionSet start on an AniLogoView through TaskExecutor as a ThrowingRunnable, keeping
 * the view, the transition and the action fixed from construction until the executor runs it.
 */
package com.talrivel.video.views.logo;

import androidx.transition.TransitionSet;

import com.utils.executor.TaskExecutor;

/**
 * Applies the TransitionSet transition captured at construction to logoView. Action 0 calls callBeginSet;
 * any other value calls callBeginAuto.
 */
public final class AniLogoTransitionStep implements TaskExecutor.ThrowingRunnable {
	public final AniLogoView logoView;
	public final TransitionSet transition;
	/**
	 * Set once in the constructor, so each instance always takes the same branch in run.
	 */
	public final int action;

	public AniLogoTransitionStep(AniLogoView logoView, TransitionSet transition, int action) {
		this.action = action;
		this.logoView = logoView;
		this.transition = transition;
	}

	@Override
	public final void run() {
		int action = this.action;
		TransitionSet currentTransition = transition;
		AniLogoView view = this.logoView;
		switch (action) {
			case 0:
				AniLogoView.callBeginSet(view, currentTransition);
				break;
			default:
				AniLogoView.callBeginAuto(view, currentTransition);
		}
	}
}
