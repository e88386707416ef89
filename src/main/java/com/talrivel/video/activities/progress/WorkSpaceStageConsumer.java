/*
 * Consumer that passes a WorkSpace to ProgressNotifier.updateProgress, together with the notifier,
 * stage and progress captured at construction. The accepted object must be a WorkSpace, or the
 * cast fails.
 */
package com.talrivel.video.activities.progress;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transcoder.TranscodeStage;

import reactive.Consumer;

public final class WorkSpaceStageConsumer implements Consumer
{
	public final ProgressNotifier activity;

	public final TranscodeStage stage;

	public final float progress;

	public WorkSpaceStageConsumer(ProgressNotifier notifier, TranscodeStage stage, float progress)
	{
		this.activity = notifier;
		this.stage = stage;
		this.progress = progress;
	}

	@Override
	public final void accept(Object object)
	{
		ProgressNotifier.updateProgress(this.progress, this.activity, (WorkSpace)object, this.stage);
	}
}
