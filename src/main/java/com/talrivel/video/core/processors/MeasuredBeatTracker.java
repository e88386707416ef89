/*
 * Collects MeasuredBeat spans for one MediaInfo, merging each new beat into the last one when they
 * touch, and reports the summed duration in milliseconds. getMeasuredBeats returns the live
 * internal list, so callers see later merges and can change its contents.
 */
package com.talrivel.video.core.processors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.core.MediaInfo;
import com.utils.CollectionUtils;
import com.utils.ToStringHelper;

import java.util.ArrayList;
import java.util.List;

public class MeasuredBeatTracker {

	private final List<MeasuredBeat> measuredBeats = new ArrayList<>(8);
	private final MediaInfo mediaInfo;

	public MeasuredBeatTracker(@NonNull MediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	public void addBeat(@NonNull MeasuredBeat beat) {
		MeasuredBeat lastBeat = getLastBeat();
		// Exact float equality works here because both bounds were rounded at construction. For
		// example, last [1.0, 2.0] plus [2.0, 3.5] changes the stored beat to [1.0, 3.5] and drops
		// the added object, while [2.1, 3.0] is appended.
		if (lastBeat != null
			&& lastBeat.getEnd() == beat.getStart()) {
			lastBeat.setEnd(beat.getEnd());
		} else {
			measuredBeats.add(beat);
		}
	}

	public long totalDurationMs() {
		long result = 0;
		// Each beat is converted to whole milliseconds before adding, so the total can differ from
		// converting the summed seconds.
		for (MeasuredBeat beat : measuredBeats) {
			result += beat.getDurationMs();
		}
		return result;
	}

	@Nullable
	public MeasuredBeat getLastBeat() {
		return CollectionUtils.lastOrNull(measuredBeats);
	}

	@NonNull
	public List<MeasuredBeat> getMeasuredBeats() {
		return measuredBeats;
	}

	@NonNull
	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}

	@Override
	@NonNull
	public String toString() {
		return ToStringHelper.ofClass(MeasuredBeatTracker.class)
			.add("mediaInfo", mediaInfo)
			.add("beatsDurationMs", totalDurationMs())
			.add("measuredBeats", measuredBeats)
			.toString();
	}
}
