/*
 * Defers a bitmap operation as a Supplier: it stores a bitmap, target width and height, aspect
 * ratio and a mode, and call() passes them to the BeatSegmentBuilder routine that the mode
 * selects.
 */
package com.talrivel.video.core.processors;

import android.graphics.Bitmap;

import com.utils.VideoAspectRatio;

import reactive.Supplier;

public final class BitmapCropTask implements Supplier {
	public final int mode;
	public final Bitmap bitmap;
	public final int width;
	public final int height;
	public final VideoAspectRatio aspectRatio;

	public BitmapCropTask(Bitmap bitmap, int width, int height, VideoAspectRatio aspectRatio, int mode) {
		this.mode = mode;
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
		this.aspectRatio = aspectRatio;
	}

	@Override
	public final Object call() {
		// Mode 0 selects cropBitmap, and every other value, not only 1, goes to prepareBitmap with
		// the same arguments.
		switch (mode) {
			case 0:  return BeatSegmentBuilder.cropBitmap(this.bitmap, this.width, this.height, this.aspectRatio);
			default: return BeatSegmentBuilder.prepareBitmap(this.bitmap, this.width, this.height, this.aspectRatio);
		}
	}
}
