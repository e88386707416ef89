/*
 * A media thumbnail view shown centre-inside. It can animate its width to match the thumbnail's
 * aspect ratio, reporting a scale to an optional listener, and collapse its margins again.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.utils.ScaleType;
import com.utils.animations.ViewAnimations;

import reactive.Consumer;

public class ImageFileView extends MediaThumbnailView {

	public ImageFileView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ImageFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageFileView(Context context) {
		super(context);
	}

	public static void dispatchScale(Consumer<Float> listener, float scale) {
		applyScale(listener, scale);
	}

	/**
	 * A null listener is skipped, so callers may pass none.
	 */
	private static void applyScale(Consumer<Float> listener, float scale) {
		if (listener != null)
			listener.accept(scale);
	}

	@Override
	public ScaleType getScaleType() {
		return ScaleType.CENTER_INSIDE;
	}

	public void animateToAspectRatio(@Nullable Consumer<Float> listener) {
		// If the effect is off, the size is unknown or the height is zero, nothing animates and
		// the listener gets scale 1 at once. The zero check also keeps the division below from
		// dividing by zero.
		if (!effectEnabled || thumbnailSize == null || thumbnailSize.getHeight() == 0) {
			applyScale(listener, 1);
			return;
		}

		int imageHeight = getThumbnailView().getHeight();
		// Aspect ratio of the thumbnail
		float imageRatio = (float) thumbnailSize.getWidth() / (float) thumbnailSize.getHeight();
		// Example: a 1920 by 1080 thumbnail in a view 300 high gives a ratio of about 1.778, so
		// expectedWidth is round(533.3) = 533.
		int expectedWidth = Math.round(imageHeight * imageRatio);
		Runnable endRunnable = new ImageRatingRunnable(listener, imageRatio, 0);
		ViewAnimations.centerHorizontally(this, expectedWidth, 50, endRunnable);
	}

	public void resetScale() {
		ViewAnimations.collapseMargins(this, 50,null);
	}

}
