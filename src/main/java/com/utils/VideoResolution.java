/*
 * Standard video heights. getVideoSize scales the other side by an aspect ratio, and valueOf maps
 * a resolution to the smallest constant at least as large.
 */
package com.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public enum VideoResolution {
	SD_360p(360), SD_480p(480), HD_720p(720), FullHD_1080p(1080), QuadHD_1440p(1440), UltraHD_4K(2160);

	final int size;

	VideoResolution(int size) {
		this.size = size;
	}

	private static int roundTo2(float size) {
		// Clears the low three bits, rounding down to a multiple of 8: 480 at 16:9 gives 853.3,
		// which truncates to 853 and then becomes 848.
		return (int) size & 0xfff8;
	}

	public int getSize() {
		return size;
	}

	@NonNull
	public Resolution getVideoSize(@NonNull VideoAspectRatio aspectRatio) {
		float ratio = aspectRatio.getAspectRatio();
		int width = ratio > 1.0F ? roundTo2(size * ratio) : size;
		int height = ratio < 1.0F ? roundTo2(size / ratio) : size;

		return new Resolution(width, height);
	}

	@NonNull
	@Override
	public String toString() {
		return size + "p";
	}

	@NonNull
	public static VideoResolution valueOf(@NonNull Resolution resolution) {
		// Truncating to tens lets 1088 match 1080, which gives FullHD_1080p.
		int maxWidth = ((resolution.isPortrait() ? resolution.getRotatedWidth() : resolution.getRotatedHeight()) / 10) * 10;

		for (VideoResolution value : values())
			if (value.size >= maxWidth)
				return value;

		// Values above 2160 fall back to HD_720p.
		return HD_720p;
	}
}
