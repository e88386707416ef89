package com.talrivel.video.activities.previewvideo.result;

import com.talrivel.video.permissions.PermissionManager;
import com.utils.executor.Consumer;

/**
 * Runs one of the {@link VideoPreviewActivity} callbacks that carry a value, chosen by
 * {@code kind}: 0 starts the share Intent on the activity it is handed, 1 saves the File to the
 * gallery once storage access is granted, any other kind applies the renamed WorkSpace to the
 * action bar.
 */
public final class VideoPreviewAction implements Consumer, PermissionManager.GrantedCallback, Runnable {

	public final VideoPreviewActivity activity;
	public final Object value;
	public final int kind;

	public VideoPreviewAction(VideoPreviewActivity activity, Object value, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.value = value;
	}

	@Override public final void accept(Object arg0) {
		dispatch(arg0);
	}

	@Override public final void onGranted() {
		dispatch(activity);
	}

	@Override public final void run() {
		dispatch(activity);
	}

	private void dispatch(Object target) {
		switch (kind) {
			case 0:
				VideoPreviewActivity.callLaunchIntent((android.content.Intent) value, (VideoPreviewActivity) target);
				return;
			case 1:
				VideoPreviewActivity.callSaveToGallery((java.io.File) value);
				return;
			default:
				VideoPreviewActivity.callPrepareDefaultShare((VideoPreviewActivity) target, (com.talrivel.video.project.WorkSpace) value);
				return;
		}
	}

}
