/*
 * Gives a timeline's time bounds and limits, accepts highlight ranges for a media file, and
 * answers whether a time or span is highlighted.
 */
package com.talrivel.video.views.timeline;

import android.util.Range;

import androidx.annotation.Nullable;

import com.talrivel.video.db.entyties.MediaFile;

import java.util.List;

public interface TimelineSource
{
	long getStartTime();

	long getEndTime();

	void setHighlights(@Nullable final MediaFile fi, @Nullable List<Range<Long>> highlightTimes);

	boolean isHighlighted(final long time);

	boolean isRangeHighlighted(final long start, final long end);

	long getMaxTime();
	long getMinTime();
}
