package com.talrivel.video.views.tips;

import androidx.transition.J_2;

import com.utils.executor.TaskExecutor;

/**
 * One class serves both transition calls, and the call is chosen by kind.
 */
public final class TipsViewAction implements TaskExecutor.ThrowingRunnable {

	public final J_2 transition;
	public final TipsView view;
	public final int kind;

	public TipsViewAction(TipsView view, J_2 transition, int kind) {
		this.kind = kind;
		this.view = view;
		this.transition = transition;
	}

	@Override
	public final void run() {

		J_2 transition = this.transition;
		TipsView view = this.view;
		// Kind 0 goes through beginTransitionOn. Every other kind goes through beginTransitionFor.
		switch (kind) {
			case 0:
				TipsView.beginTransitionOn(view, transition);
				return;
			default:
				TipsView.beginTransitionFor(view, transition);
		}
	}
}
