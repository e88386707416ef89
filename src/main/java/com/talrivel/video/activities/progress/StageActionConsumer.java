/*
 * Consumer that runs one of three static actions, chosen by kind. Kind 0 passes a
 * TranscodeProgress to ProgressNotifier.dispatchUpdate. Kind 1 sets up an ActionBar's home button
 * and title. Any other value releases a VideoTranscoder.
 */
package com.talrivel.video.activities.progress;

import androidx.appcompat.app.ActionBar;

import com.talrivel.video.transcoder.TranscodeProgress;
import com.talrivel.video.transcoder.VideoTranscoder;

import reactive.Consumer;

public final class StageActionConsumer implements Consumer
{
	public final int kind;

	public StageActionConsumer(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final void accept(Object object)
	{
		switch (kind)
		{
			case 0:
				ProgressNotifier.dispatchUpdate((TranscodeProgress) object);
				break;
			case 1:
				ProgressActivity.enableHomeButton((ActionBar) object);
				break;
			default:
				ProgressActivity.stopTranscoder((VideoTranscoder) object);
		}
	}
}
