package com.talrivel.video.activities.previewvideo.result;

import reactive.Consumer;

/**
 * Pairs a stored target with the accepted value; {@code kind} decides which of the two
 * is the work space and which is the bar it is applied to.
 */
public final class DialogWorkSpaceConsumer implements Consumer {
	
	public final Object target;
	public final int kind;

	public DialogWorkSpaceConsumer(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override public final void accept(Object arg0) {
		int kind = this.kind;
		Object target = this.target;
		// The roles swap by kind. For 0 the accepted value is the ActionBar and the target is the work
		// space; otherwise it is the reverse. A mismatch throws ClassCastException.
		switch (kind) {
			case 0:
				VideoPreviewActivity.callSetActionBarTitle((androidx.appcompat.app.ActionBar) arg0, (com.talrivel.video.project.WorkSpace) target);
				return;
			default:
				VideoPreviewActivity.callApplyActionBarTitle((androidx.appcompat.app.ActionBar) target, (com.talrivel.video.project.WorkSpace) arg0);
				return;
		}
	}

}
