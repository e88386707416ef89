/*
 * Binds a VideoPreviewActivity and a WorkSpace so that a File or Uri produced later completes the
 * matching share call for that work space.
 */
package com.talrivel.video.activities.previewvideo.result;

import com.talrivel.video.project.WorkSpace;

import reactive.Consumer;

/**
 * Forwards a value together with the stored {@link WorkSpace} to one of the
 * {@link VideoPreviewActivity} share handlers, chosen by {@code kind}.
 */
public final class WorkSpaceUriConsumer implements Consumer {
	
	public final VideoPreviewActivity activity;
	public final WorkSpace workSpace;
	public final int kind;

	public WorkSpaceUriConsumer(VideoPreviewActivity activity, WorkSpace workSpace, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.workSpace = workSpace;
	}

	@Override public final void accept(Object arg0) {
		int kind = this.kind;
		VideoPreviewActivity activity = this.activity;
		WorkSpace workSpace = this.workSpace;
		// Kind 0 expects a File, and kinds 1 to 3 and every other kind expect a Uri. A value of
		// the wrong type throws ClassCastException, and unlisted kinds, negative ones included,
		// take the default handler.
		switch (kind) {
			case 0:
				VideoPreviewActivity.callShareToTiktok(activity, workSpace, (java.io.File) arg0);
				return;
			case 1:
				VideoPreviewActivity.callShareToWhatsApp(activity, workSpace, (android.net.Uri) arg0);
				return;
			case 2:
				VideoPreviewActivity.callShareToTwitter(activity, workSpace, (android.net.Uri) arg0);
				return;
			case 3:
				VideoPreviewActivity.callShareToInstagram(activity, workSpace, (android.net.Uri) arg0);
				return;
			default:
				VideoPreviewActivity.callShareToFacebook(activity, workSpace, (android.net.Uri) arg0);
				return;
		}
	}

}
