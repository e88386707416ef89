/*
 * Sums durations over a list of MediaInfo in a single pass, giving either the preview lengths or
 * the full lengths. An empty list gives 0.
 */
package com.talrivel.video.core;

import androidx.annotation.NonNull;

import java.util.List;

public class SegmentDurations {
	public static long sumPreviewDurationMs(@NonNull List<MediaInfo> mediaInfoList) {
		long duration = 0;
		for (MediaInfo segment : mediaInfoList) {
			duration += segment.getPreviewDurationMs();
		}

		return duration;
	}

	public static long sumTotalDurationMs(@NonNull List<MediaInfo> segments) {
		long duration = 0;
		for (MediaInfo segment : segments) {
			duration += segment.getDurationMs();
		}

		return duration;
	}
}
