/*
 * Runs one of four thumbnail display actions on a format or quality activity, chosen by an integer
 * kind, and also acts as a CompletableEmitter. run() casts the stored activity and payload to the
 * types that kind expects and calls a static helper on SetVideoFormatActivity or
 * SetVideoQualityActivity. Every other emitter method does the same thing for every kind: it
 * passes this object to a CompletableUtils helper. The quality activity builds kinds 2 and 3 and
 * hands them to TaskExecutor.runNowOrPost.
 */
package com.talrivel.video.activities.format;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

import com.talrivel.video.activities.BaseActivity;

public final class ActivityCallback implements CompletableEmitter {
	/**
	 * Kinds 0 and 1 target SetVideoFormatActivity; 2 and any other value target
	 * SetVideoQualityActivity. The activity and payload must have the runtime types that kind
	 * expects, or the casts in run throw ClassCastException.
	 */
	public final int kind;
	public final BaseActivity activity;
	/**
	 * Declared as Parcelable so that one field can hold either a Uri or a Bitmap, since both
	 * implement Parcelable.
	 */
	public final Parcelable payload;

	public ActivityCallback(final BaseActivity activity, final Parcelable payload, final int kind) {
		this.kind = kind;
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public void run() {
		switch(kind) {
			case 0:
				SetVideoFormatActivity.callShowImageUri((SetVideoFormatActivity) activity, (Uri) payload);
			break;
			case 1:
				SetVideoFormatActivity.callShowBitmapInView((SetVideoFormatActivity) activity, (Bitmap) payload);
			break;
			case 2:
				SetVideoQualityActivity.showBitmap((SetVideoQualityActivity) activity, (Bitmap) payload);
			break;
			// Example: SetVideoQualityActivity.showUriThumbnail builds kind 3, which lands here
			// and reaches showThumbnailUri through loadThumbnailUri.
			default:
				SetVideoQualityActivity.loadThumbnailUri((SetVideoQualityActivity) activity, (Uri) payload);
			break;
		}
	}

	@Override
	public void dispose() {
		// The kind makes no difference here: every branch hands this emitter to
		// CompletableUtils.runAndComplete. The same holds for each switch below.
		switch(kind) {
			case 0:
				CompletableUtils.runAndComplete(this);
			break;
			case 1:
				CompletableUtils.runAndComplete(this);
			break;
			case 2:
				CompletableUtils.runAndComplete(this);
			break;
			default:
				CompletableUtils.runAndComplete(this);
			break;
		}
	}

	@Override
	public void onError(Throwable e) {
		switch(kind) {
			case 0:
				CompletableUtils.reportError(this, e);
			break;
			case 1:
				CompletableUtils.reportError(this, e);
			break;
			case 2:
				CompletableUtils.reportError(this, e);
			break;
			default:
				CompletableUtils.reportError(this, e);
			break;
		}
	}

	@Override
	public void onComplete() {
		switch(kind) {
			case 0:
				CompletableUtils.subscribeNoop(this);
			break;
			case 1:
				CompletableUtils.subscribeNoop(this);
			break;
			case 2:
				CompletableUtils.subscribeNoop(this);
			break;
			default:
				CompletableUtils.subscribeNoop(this);
			break;
		}
	}

	@Override
	public void finish() {
		switch(kind) {
			case 0:
				CompletableUtils.subscribeStart(this);
			break;
			case 1:
				CompletableUtils.subscribeStart(this);
			break;
			case 2:
				CompletableUtils.subscribeStart(this);
			break;
			default:
				CompletableUtils.subscribeStart(this);
			break;
		}
	}

	@Override
	public void start() {
		switch(kind) {
			case 0:
				CompletableUtils.subscribeEmpty(this);
			break;
			case 1:
				CompletableUtils.subscribeEmpty(this);
			break;
			case 2:
				CompletableUtils.subscribeEmpty(this);
			break;
			default:
				CompletableUtils.subscribeEmpty(this);
			break;
		}
	}

	@Override
	public CompletableEmitter andThen(CompletableEmitter c) {
		// Every branch returns the same CompletableUtils.onErrorResume(this, c) wrapper, so the
		// result does not depend on kind.
		switch(kind) {
			case 0:
				return CompletableUtils.onErrorResume(this, c);
			case 1:
				return CompletableUtils.onErrorResume(this, c);
			case 2:
				return CompletableUtils.onErrorResume(this, c);
			default:
				return CompletableUtils.onErrorResume(this, c);
		}
	}

	@Override
	public CompletableEmitter onErrorConsume(Consumer errorAction) {
		switch(kind) {
			case 0:
				return CompletableUtils.onErrorHandle(this, errorAction);
			case 1:
				return CompletableUtils.onErrorHandle(this, errorAction);
			case 2:
				return CompletableUtils.onErrorHandle(this, errorAction);
			default:
				return CompletableUtils.onErrorHandle(this, errorAction);
		}
	}

	@Override
	public CompletableEmitter orElse(CompletableEmitter c) {
		// Every branch delegates to CompletableUtils.andThen with this emitter first and c second.
		switch(kind) {
			case 0:
				return CompletableUtils.andThen(this, c);
			case 1:
				return CompletableUtils.andThen(this, c);
			case 2:
				return CompletableUtils.andThen(this, c);
			default:
				return CompletableUtils.andThen(this, c);
		}
	}
}
