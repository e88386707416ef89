/*
 * Packs one deferred activity action into a CompletableEmitter. run() dispatches on kind and casts
 * the untyped target and argument fields to the types that kind needs: kind 0 opens a WorkSpace on
 * a MainActivity, kind 1 imports a Collection into a CreateFilmActivity, and any other kind passes
 * the flag and two Runnables to ConditionalRunner.runEither. Every other override hands this
 * instance to the CompletableUtils helper of the same role, with the same call whatever the kind.
 */
package com.talrivel.video.activities.main;

import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.project.WorkSpace;

import java.util.Collection;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class BaseActivityAction
implements CompletableEmitter {

	/**
	 * Passed through unchanged as the last argument of whichever call run() makes.
	 */
	public final boolean flag;
	public final int kind;
	public final Object target;
	public final Object argument;

	/**
	 * Meant for kinds 0 and 1. Any other kind sends run() to the default branch, which casts both
	 * the activity and the argument to Runnable and throws ClassCastException unless both are
	 * Runnables.
	 */
	public BaseActivityAction(BaseActivity activity, Object objArg, boolean flg, int kind) {
		this.kind = kind;
		this.target = activity;
		this.argument = objArg;
		this.flag = flg;
	}

	/**
	 * Fixes kind at 2, so run() always takes the default branch with these two runnables in the
	 * order given.
	 */
	public BaseActivityAction(boolean flg, Runnable runnable1, Runnable runnable2) {
		this.kind = 2;
		this.flag = flg;
		this.target = runnable1;
		this.argument = runnable2;
	}

	@Override
	public final void dispose() {
		switch (this.kind) {
			case 0 -> CompletableUtils.runAndComplete(this);
			case 1 -> CompletableUtils.runAndComplete(this);
			default -> CompletableUtils.runAndComplete(this);
		}
	}

	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		switch (this.kind) {
			case 0 -> {
				return CompletableUtils.onErrorHandle(this, consumer);
			}
			case 1 -> {
				return CompletableUtils.onErrorHandle(this, consumer);
			}
			default -> {
				return CompletableUtils.onErrorHandle(this, consumer);
			}
		}
	}

	@Override
	public final void run() {
		switch (this.kind) {
			// Types are checked only here, at run time. A kind-0 action built with a target that
			// is not a MainActivity, or an argument that is not a WorkSpace, fails when it runs
			// rather than when it is built.
			case 0 -> MainActivity.openWorkSpaceStatic((MainActivity)this.target, (WorkSpace)this.argument, this.flag);
			case 1 -> ((CreateFilmActivity)this.target).importSelectedFiles((Collection)this.argument, this.flag);
			default -> control.ConditionalRunner.runEither(this.flag, (Runnable)this.target, (Runnable)this.argument);
		}
	}

	@Override
	public final void onError(Throwable error) {
		switch (this.kind) {
			case 0 -> CompletableUtils.reportError(this, error);
			case 1 -> CompletableUtils.reportError(this, error);
			default -> CompletableUtils.reportError(this, error);
		}
	}

	@Override
	public final void finish() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeStart(this);
			case 1 -> CompletableUtils.subscribeStart(this);
			default -> CompletableUtils.subscribeStart(this);
		}
	}

	@Override
	public final void start() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeEmpty(this);
			case 1 -> CompletableUtils.subscribeEmpty(this);
			default -> CompletableUtils.subscribeEmpty(this);
		}
	}

	@Override
	public final void onComplete() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeNoop(this);
			case 1 -> CompletableUtils.subscribeNoop(this);
			default -> CompletableUtils.subscribeNoop(this);
		}
	}

	@Override
	public final CompletableEmitter andThen(CompletableEmitter next) {
		switch (this.kind) {
			case 0 -> {
				return CompletableUtils.onErrorResume(this, next);
			}
			case 1 -> {
				return CompletableUtils.onErrorResume(this, next);
			}
			default -> {
				return CompletableUtils.onErrorResume(this, next);
			}
		}
	}

	@Override
	public final CompletableEmitter orElse(CompletableEmitter other) {
		switch (this.kind) {
			case 0 -> {
				return CompletableUtils.andThen(this, other);
			}
			case 1 -> {
				return CompletableUtils.andThen(this, other);
			}
			default -> {
				return CompletableUtils.andThen(this, other);
			}
		}
	}
}
