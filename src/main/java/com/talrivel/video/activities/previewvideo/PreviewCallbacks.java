/*
 * One object serves two roles. As a Consumer, action 0 toggles playback and any other id runs
 * onActivityStarted. As a Supplier, call builds the scheduled progress timer and ignores actionId,
 * so the id 2 passed by progressTimer has no effect.
 */
package com.talrivel.video.activities.previewvideo;

import com.talrivel.video.activities.BaseActivity;
import com.utils.executor.Consumer;

import reactive.Supplier;

// Activity callbacks selected by actionId; call() creates the progress timer.
public final class PreviewCallbacks
		implements Consumer, Supplier
{
	public final int actionId;
	public final BaseVideoPreviewActivity activity;

	public PreviewCallbacks(BaseVideoPreviewActivity activity, int actionId)
	{
		this.actionId = actionId;
		this.activity = activity;
	}

	@Override
	public final void accept(Object param)
	{
		switch (actionId)
		{
			case 0:
			{
				BaseVideoPreviewActivity.togglePlaybackFor(activity, (BaseActivity) param);
				break;
			}
			case 1:
			default:
			{
				BaseVideoPreviewActivity.onActivityStartedFor(activity, (BaseActivity) param);
			}
			break;
		}
	}

	@Override
	public final Object call()
	{
		return BaseVideoPreviewActivity.getProgressTimer(activity);
	}
}
