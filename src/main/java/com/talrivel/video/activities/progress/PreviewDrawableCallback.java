/*
 * Forwards an ImageLoader drawable result to ProgressNotifier. It captures the notifier,
 * workspace, stage and progress when the load is requested. Once the image is ready, it passes
 * them and the Drawable to ProgressNotifier.applyStage.
 */
package com.talrivel.video.activities.progress;

import android.graphics.drawable.Drawable;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transcoder.TranscodeStage;
import com.talrivel.video.utils.ImageLoader;

public final class PreviewDrawableCallback implements ImageLoader.DrawableCallback
{
	public final ProgressNotifier activity;

	public final WorkSpace workSpace;

	public final TranscodeStage stage;

	public final float progress;

	public PreviewDrawableCallback(float progress, ProgressNotifier notifier, WorkSpace workSpace,
			TranscodeStage stage)
	{
		this.activity = notifier;
		this.workSpace = workSpace;
		this.stage = stage;
		this.progress = progress;
	}

	@Override
	public final void onDrawableReady(Drawable resource)
	{
		ProgressNotifier.applyStage(this.activity, this.workSpace, this.stage, this.progress, resource);
	}
}
