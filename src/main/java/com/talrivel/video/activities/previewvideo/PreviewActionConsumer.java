/*
 * Runs one activity step on a given argument, chosen by actionId; each case casts the argument to
 * the type its target method takes. The activity uses it with consumeIfNonNull or on a background
 * thread. 0 removes the player view, 1 applies the aspect ratio, 2 detaches the view, 3 attaches
 * and resumes it, 4 configures the action bar, 5 starts playback and 6 syncs the paused position.
 */
package com.talrivel.video.activities.previewvideo;

import androidx.appcompat.app.ActionBar;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;

import reactive.Consumer;

// Routes the argument to the activity member selected by actionId.
public final class PreviewActionConsumer implements Consumer
{
	public final int actionId;
	public final BaseVideoPreviewActivity activity;

	public PreviewActionConsumer(BaseVideoPreviewActivity activity, int actionId)
	{
		this.actionId = actionId;
		this.activity = activity;
	}

	@Override
	public final void accept(Object argument)
	{
		switch (actionId)
		{
			case 0:
			{
				BaseVideoPreviewActivity.removePlayerViewFor(activity, (PreviewView) argument);
				break;
			}
			case 1:
			{
				BaseVideoPreviewActivity.applyVideoAspectRatioFor(activity, (WorkSpace) argument);
				break;
			}
			case 2:
			{
				BaseVideoPreviewActivity.detachPlayerViewFor(activity, (PreviewView) argument);
				break;
			}
			case 3:
			{
				BaseVideoPreviewActivity.attachPlayerViewFor(activity, (PreviewView) argument);
				break;
			}
			case 4:
			{
				BaseVideoPreviewActivity.configureActionBarFor(activity, (ActionBar) argument);
				break;
			}
			case 5:
			{
				BaseVideoPreviewActivity.handlePlayerStateFor(activity, (PreviewController) argument);
				break;
			}
			// Any unknown id also falls through to syncPlaybackPosition.
			case 6:
			default:
			{
				BaseVideoPreviewActivity.syncPlaybackPositionFor(activity, (PreviewController) argument);
			}
			break;
		}
	}
}
