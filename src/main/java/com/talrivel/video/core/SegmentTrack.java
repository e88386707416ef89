/*
 * Holds a project's main segment list and an optional alternate list. It hands out copies of them,
 * checks that the main segments are well formed and back to back, and maps a fraction of the
 * track's length to a segment. Each list is guarded by locking on the list object itself, and each
 * getter renumbers source indices before copying. The total duration comes from a lazily computed
 * value: the main sum, or the smaller of the two sums when alternates exist.
 */
package com.talrivel.video.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.utils.BuildFlags;
import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.executor.LazyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SegmentTrack implements Serializable {

	private static final String TAG = Log.getClassTag(SegmentTrack.class);

	private final List<MediaSegment> mainSegments = new ArrayList<>();
	private final List<MediaSegment> alternateSegments = new ArrayList<>();
	/**
	 * The duration is computed from both lists through totalDurationOf. Each setter calls suspend
	 * on this cache after changing its list.
	 */
	private final transient LazyValue<Long> durationCache = LazyValue.of(() -> totalDurationOf(this));

	public static long sumDurationMs(@NonNull List<MediaSegment> segments) {
		long duration = 0l;
		for (MediaSegment segment : segments) {
			duration += segment.getDurationMs();
		}
		return duration;
	}

	public static Long totalDurationOf(SegmentTrack track) {
		return track.computeTotalDuration();
	}

	/**
	 * When alternate segments exist the shorter total wins: a main sum of 12 000 ms and an
	 * alternate sum of 9 000 ms give 9 000 ms.
	 */
	private Long computeTotalDuration() {
		long mainDuration = sumDurationMs(getSegments());
		if (hasAlternateSegments()) {
			return Math.min(mainDuration, sumDurationMs(getAlternateSegments()));
		}

		return mainDuration;
	}

	/**
	 * Indices follow list order from 0. They are rewritten on every getSegments or
	 * getAlternateSegments call, so they match the segments' positions at the time of that read.
	 */
	protected static void assignSourceIndices(@NonNull List<MediaSegment> segments) {
		int index = 0;
		for (MediaSegment segment : segments) {
			segment.setSourceIdx(index++);
		}
	}

	/**
	 * Only the alternate list is checked here, and an empty alternate list passes.
	 */
	public boolean allSegmentsValid() {
		for (MediaSegment segment : getAlternateSegments()) {
			if (!segment.checkSegment()) {
				Log.warn(TAG, "Bad audio segment: ", segment);
				return false;
			}
		}

		return true;
	}

	/**
	 * When BuildFlags reports the feature enabled, the alternate segments must also pass their own
	 * checks.
	 */
	public boolean isValid() {
		if (BuildFlags.isFeatureEnabled()) {
			return isContinuous() && allSegmentsValid();

		} else {
			return isContinuous();
		}
	}

	/**
	 * Fails on an empty list, on any segment whose own check fails, or on a gap or overlap of more
	 * than 1000 between one segment's start and the previous one's end. For example, an end at 5
	 * 000 000 us followed by a start at 5 000 800 us passes, while a start at 5 001 500 us fails.
	 */
	public boolean isContinuous() {
		List<MediaSegment> segments = getSegments();
		if (CollectionUtils.isEmpty(segments)) {
			Log.warn(TAG, "Empty segments");
			return false;
		}

		MediaSegment prevSegment = null;
		for (MediaSegment segment : segments) {
			if (!segment.checkSegment()) {
				Log.warn(TAG, "Bad segment: ", segment);
				return false;
			}

			if (prevSegment != null && Math.abs(segment.getStartUs() - prevSegment.getEndUs()) > 1000) {
				Log.warn(TAG, "Bad segment position: ", segment, "\nPrev segment: ", prevSegment);
				return false;
			}
			prevSegment = segment;
		}

		return true;
	}

	@Nullable
	public MediaSegment findSegmentAt(float positionPercent) {
		// positionPercent is multiplied directly by the duration in ms and truncated, so 0.5 on a
		// 10 000 ms track gives 5 000. Both beat bounds are inclusive and segments are scanned in
		// order, so a position exactly on a boundary matches the earlier segment.
		long pos = (long) (getDurationMs() * (positionPercent));

		for (MediaSegment segment : getSegments()) {
			MeasuredBeat measuredBeat = segment.getMeasuredBeat();
			if (pos >= measuredBeat.getStartMs() && pos <= measuredBeat.getEndMs()) {
				return segment;
			}
		}

		Log.warn(TAG, "Segment not found for position: ", pos);
		return null;
	}

	@NonNull
	public List<MediaSegment> getAlternateSegments() {
		synchronized (alternateSegments) {
			assignSourceIndices(alternateSegments);
			return new ArrayList<>(alternateSegments);
		}
	}

	@NonNull
	public List<BeatInfo> getBoundaries() {
		List<MediaSegment> segments = getSegments();
		ArrayList<BeatInfo> result = new ArrayList<>(segments.size());
		for (MediaSegment segment : segments) {
			result.add(new BeatInfo(segment.getMeasuredBeat().getStart(), segment));
		}

		MeasuredBeat lastBeat = segments.get(segments.size() - 1).getMeasuredBeat();
		result.add(new BeatInfo(lastBeat.getEnd(), null));
		return result;
	}

	public long getDurationMs() {
		return durationCache.get();
	}

	public @NonNull List<MediaSegment> getSegments() {
		synchronized (mainSegments) {
			assignSourceIndices(mainSegments);
			return new ArrayList<>(mainSegments);
		}
	}

	public boolean hasAlternateSegments() {
		synchronized (alternateSegments) {
			return CollectionUtils.isNotEmpty(alternateSegments);
		}
	}

	public void setAlternateSegments(@NonNull List<MediaSegment> alternateSegments) {
		// The contents are replaced rather than the list object, so the lock object stays the same
		// across calls; the caller's list is copied in.
		synchronized (this.alternateSegments) {
			this.alternateSegments.clear();
			this.alternateSegments.addAll(alternateSegments);
			durationCache.suspend();
		}
	}

	public void setSegments(@NonNull List<MediaSegment> segments) {
		synchronized (this.mainSegments) {
			this.mainSegments.clear();
			this.mainSegments.addAll(segments);
			durationCache.suspend();
		}
	}
}
