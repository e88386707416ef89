/*
 * Consumer that applies one aspect ratio to SetVideoFormatActivity in one of two ways. Kind 0
 * takes the container's ConstraintLayout.LayoutParams and updates them for the ratio. Any other
 * kind takes a WorkSpace and loads a thumbnail for that ratio.
 */
package com.talrivel.video.activities.format;

import reactive.Consumer;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivel.video.project.WorkSpace;
import com.utils.VideoAspectRatio;

public final class RatioCallback implements Consumer {
	public final int kind;
	public final SetVideoFormatActivity activity;
	public final VideoAspectRatio aspectRatio;

	public RatioCallback(final SetVideoFormatActivity activity, final VideoAspectRatio aspectRatio, final int kind) {
		this.kind = kind;
		this.activity = activity;
		this.aspectRatio = aspectRatio;
	}

	@Override
	public void accept(Object second) {
		// The accepted argument must match the kind: LayoutParams for 0, a WorkSpace for
		// everything else.
		switch(kind) {
			case 0:
				SetVideoFormatActivity.callUpdateRatioParams(activity, aspectRatio, (ConstraintLayout.LayoutParams) second);
			break;
			default:
				SetVideoFormatActivity.callLoadThumbnail(activity, aspectRatio, (WorkSpace) second);
			break;
		}
	}
}
