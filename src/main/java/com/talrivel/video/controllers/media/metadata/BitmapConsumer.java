/*
 * Receives a Bitmap and passes it, with the stored file and preview callback, to one of two
 * FrameExtractor delivery paths chosen by kind.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Consumer;

import android.graphics.Bitmap;

import java.io.File;

public final class BitmapConsumer implements Consumer {
	public final int kind;
	public final File file;
	public final FrameExtractor.PreviewCallback callback;

	public BitmapConsumer(File file, FrameExtractor.PreviewCallback callback, int kind) {
		this.kind = kind;
		this.file = file;
		this.callback = callback;
	}

	@Override
	public final void accept(Object object_arg) {
		switch (this.kind) {
			case 0:
				FrameExtractor.saveAndDeliver(this.file, this.callback, (Bitmap) object_arg);
				return;
			// Any kind other than 0 takes the save-if-missing path, so an unknown kind is not
			// rejected.
			default:
				FrameExtractor.saveIfMissingAndDeliver(this.file, this.callback, (Bitmap) object_arg);
				return;
		}
	}
}
