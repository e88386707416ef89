/*
 * Wraps one VideoPreviewActivity and a fixed kind so that a value accepted later is routed to the
 * matching static handler on that activity.
 */
package com.talrivel.video.activities.previewvideo.result;

import com.utils.executor.Consumer;

/**
 * Forwards an activity to one of the {@link VideoPreviewActivity} handlers, chosen by {@code kind}.
 */
public final class ActivityConsumer implements Consumer {
	
	public final VideoPreviewActivity activity;
	public final int kind;

	public ActivityConsumer(VideoPreviewActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override public final void accept(Object arg0) {
		int kind = this.kind;
		VideoPreviewActivity activity = this.activity;
		// Kind 0 opens fullscreen, and any other kind, negative ones included, shares the work
		// space. A value that is not a BaseActivity throws ClassCastException.
		switch (kind) {
			case 0:
				VideoPreviewActivity.callOpenFullscreen(activity, (com.talrivel.video.activities.BaseActivity) arg0);
				return;
			default:
				VideoPreviewActivity.callShareWorkSpaceFromActivity(activity, (com.talrivel.video.activities.BaseActivity) arg0);
				return;
		}
	}

}
