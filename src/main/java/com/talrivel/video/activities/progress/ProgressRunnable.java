/*
 * A deferred stage update for ProgressNotifier, packaged as a CompletableEmitter. The constructor
 * captures the notifier, workspace, stage and progress, and run() passes them to
 * ProgressNotifier.updateStage. The other emitter methods hand this instance to CompletableUtils
 * helpers, using the same mapping as MultiActionTask.
 */
package com.talrivel.video.activities.progress;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transcoder.TranscodeStage;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ProgressRunnable implements CompletableEmitter
{
	public final ProgressNotifier activity;

	public final WorkSpace workSpace;

	public final TranscodeStage stage;

	/**
	 * Fixed when the task is created, so run() reports the progress from that moment, not a later
	 * value.
	 */
	public final float progress;


	public ProgressRunnable(float progress, ProgressNotifier notifier, WorkSpace workSpace,
			TranscodeStage stage)
	{
		this.activity = notifier;
		this.workSpace = workSpace;
		this.stage = stage;
		this.progress = progress;
	}


	@Override
	public final void onError(Throwable t)
	{

		CompletableUtils.reportError(this, t);
	}


	@Override
	public final void dispose()
	{

		CompletableUtils.runAndComplete(this);
	}


	@Override
	public final CompletableEmitter andThen(CompletableEmitter source)
	{

		// andThen maps to onErrorResume, and orElse maps to CompletableUtils.andThen.
		return CompletableUtils.onErrorResume(this, source);
	}


	@Override
	public final CompletableEmitter onErrorConsume(Consumer source)
	{

		return CompletableUtils.onErrorHandle(this, source);
	}


	@Override
	public final CompletableEmitter orElse(CompletableEmitter next)
	{

		return CompletableUtils.andThen(this, next);
	}


	@Override
	public final void finish()
	{

		CompletableUtils.subscribeStart(this);
	}


	@Override
	public final void start()
	{

		CompletableUtils.subscribeEmpty(this);
	}


	@Override
	public final void onComplete()
	{

		CompletableUtils.subscribeNoop(this);
	}

	@Override
	public final void run()
	{

		TranscodeStage stage = this.stage;
		ProgressNotifier.updateStage(this.progress, this.activity, this.workSpace, stage);
	}
}
