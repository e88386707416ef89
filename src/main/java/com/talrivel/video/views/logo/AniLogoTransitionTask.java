/*
 * Lets a ChangeBounds transition start on an AniLogoView through TaskExecutor as a
 * ThrowingRunnable, with the action code choosing between the fade-in and fade-out hooks.
 */
package com.talrivel.video.views.logo;

import androidx.transition.Transition;

import com.utils.executor.TaskExecutor;

public final class AniLogoTransitionTask implements TaskExecutor.ThrowingRunnable {
	public final AniLogoView logoView;
	public final Transition transition;
	public final int action;

	/**
	 * Only a ChangeBounds is accepted here, though the field keeps it as a plain Transition.
	 */
	public AniLogoTransitionTask(AniLogoView logoView, androidx.transition.ChangeBounds transition, int action) {
		this.action = action;
		this.logoView = logoView;
		this.transition = transition;
	}

	@Override
	public final void run() {
		switch (this.action) {
			case 0:
				AniLogoView.callBeginFade(logoView, transition);
				break;
			// Every action other than 0 goes to callBeginFadeOut.
			default:
				AniLogoView.callBeginFadeOut(logoView, transition);
		}
	}
}
