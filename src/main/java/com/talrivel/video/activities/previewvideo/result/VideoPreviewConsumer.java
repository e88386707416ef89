package com.talrivel.video.activities.previewvideo.result;

import reactive.Consumer;

/**
 * Forwards a value to one of the {@link VideoPreviewActivity} handlers, chosen by {@code kind}.
 */
public final class VideoPreviewConsumer implements Consumer {
	
	public final VideoPreviewActivity activity;
	public final int kind;

	public VideoPreviewConsumer(VideoPreviewActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override public final void accept(Object arg0) {
		int kind = this.kind;
		VideoPreviewActivity activity = this.activity;
		// One class serves sixteen handlers. Kind selects both the static call and the type the
		// value is cast to. Kinds 0 to 14 are listed. Every other kind, including negative ones,
		// goes to callRequestSave and expects a File. A value of the wrong type for
		// its kind throws ClassCastException. Renumbering a case changes the behavior of every
		// consumer already created with that number.
		switch (kind) {
			case 0:
				VideoPreviewActivity.callPrepareFileShareNext(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			case 1:
				VideoPreviewActivity.callPrepareFileShare(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			case 2:
				VideoPreviewActivity.callPrepareShareFile(activity, (java.io.File) arg0);
				return;
			case 3:
				VideoPreviewActivity.callShowShareMenu(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			case 4:
				VideoPreviewActivity.callPrepareUriShareAlt(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			case 5:
				VideoPreviewActivity.callShowMediaFile(activity, (java.io.File) arg0);
				return;
			case 6:
				VideoPreviewActivity.callOnShareResult(activity, (androidx.activity.result.ActivityResult) arg0);
				return;
			case 7:
				VideoPreviewActivity.callPrepareFileShareSecond(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			case 8:
				VideoPreviewActivity.callUpdateFirstShareButton(activity, (com.talrivel.video.data.models.social.SocialAppType) arg0);
				return;
			case 9:
				VideoPreviewActivity.callUpdateSecondShareButton(activity, (com.talrivel.video.data.models.social.SocialAppType) arg0);
				return;
			case 10:
				VideoPreviewActivity.callUpdateThirdShareButton(activity, (com.talrivel.video.data.models.social.SocialAppType) arg0);
				return;
			case 11:
				VideoPreviewActivity.callPrepareUriShareLast(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			case 12:
				VideoPreviewActivity.callPrepareFileShareLast(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			case 13:
				VideoPreviewActivity.callPrepareUriShareOther(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			case 14:
				VideoPreviewActivity.callPrepareUriShare(activity, (com.talrivel.video.project.WorkSpace) arg0);
				return;
			default:
				VideoPreviewActivity.callRequestSave(activity, (java.io.File) arg0);
				return;
		}
	}

}
