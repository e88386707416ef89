/*
 * Carries a MediaFile and an emitter so that MetaDataManager.loadMetaData runs off the caller's
 * thread. loadMetaDataAsync posts this task to TaskExecutor, and run() reports the result or the
 * error through the emitter.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.CompletableEmitter;
import reactive.SingleEmitter;

import com.talrivel.video.db.entyties.MediaFile;

public final class MediaFileMetaDataTask implements CompletableEmitter {
	public final MediaFile file;
	public final SingleEmitter callback;

	public MediaFileMetaDataTask(MediaFile file, SingleEmitter callback) {
		this.file = file;
		this.callback = callback;
	}

	@Override
	public final void run() {
		MetaDataManager.loadMetaData(this.file, this.callback);
	}
}
