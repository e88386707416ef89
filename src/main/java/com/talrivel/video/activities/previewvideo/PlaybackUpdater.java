/*
 * Carries one progress sample to the activity, with both times captured when it is built.
 * postProgressUpdate creates one per timer tick, and run passes the times through
 * updateProgressFor to updateSeekBar.
 */
package com.talrivel.video.activities.previewvideo;

import reactive.CompletableEmitter;

public final class PlaybackUpdater implements CompletableEmitter
{
	public final BaseVideoPreviewActivity activity;
	public final long totalTimeMs;
	public final long currentTimeMs;

	public PlaybackUpdater(BaseVideoPreviewActivity activity, long totalTimeMs, long currentTimeMs)
	{
		this.activity = activity;
		this.totalTimeMs = totalTimeMs;
		this.currentTimeMs = currentTimeMs;
	}

	@Override
	public final void run()
	{
		BaseVideoPreviewActivity.updateProgressFor(activity, totalTimeMs, currentTimeMs);
	}
}
