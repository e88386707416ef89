/*
 * Holds one beat's time span in float seconds, with both bounds rounded to thousandths when
 * constructed, and derives durations and millisecond and "Us" values from them. Equality and
 * hashing use both bounds, and only end can change later, which MeasuredBeatTracker uses to merge
 * touching beats.
 */
package com.talrivel.video.core.processors;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.utils.ConvertUtils;
import com.utils.ObjectUtils;
import com.utils.ToStringHelper;

@Keep
public class MeasuredBeat {
	private final float start;
	private float end;

	public MeasuredBeat(float start, float end) {
		this.start = ConvertUtils.roundToThousandth(start);
		this.end = ConvertUtils.roundToThousandth(end);
	}

	public static Boolean areEqual(MeasuredBeat a, MeasuredBeat b) {
		return equalsBeats(a, b);
	}

	private static Boolean equalsBeats(MeasuredBeat a, MeasuredBeat b) {
		// Float.compare is used instead of ==, so NaN counts as equal to itself and 0.0 differs
		// from -0.0.
		return Float.compare(a.start, b.start) == 0
			&& Float.compare(a.end, b.end) == 0
			;
	}

	@NonNull
	public MeasuredBeat copy() {
		return new MeasuredBeat(start, end);
	}

	@Override
	public boolean equals(Object obj) {
		return ObjectUtils.equalsWith(this, obj, MeasuredBeat::areEqual);
	}

	public float getDuration() {
		// The difference is rounded again because subtracting two rounded floats can leave a small
		// representation error, such as 2.1 - 1.0 not being exactly 1.1.
		return ConvertUtils.roundToThousandth(end - start);
	}

	public long getDurationMs() {
		return ConvertUtils.floatSecondsToMillis(getDuration());
	}

	public long getDurationUs() {
		return ConvertUtils.floatToNanos(getDuration());
	}

	public float getEnd() {
		return end;
	}

	public long getEndMs() {
		return ConvertUtils.floatSecondsToMillis(end);
	}

	public long getEndUs() {
		return ConvertUtils.floatToNanos(end);
	}

	public float getStart() {
		return start;
	}

	public long getStartMs() {
		return ConvertUtils.floatSecondsToMillis(start);
	}

	public long getStartUs() {
		return ConvertUtils.floatToNanos(start);
	}

	@Override
	public int hashCode() {
		return ObjectUtils.hashInt(start, end);
	}

	/**
	 * Stores end as given, without the constructor's rounding; MeasuredBeatTracker passes another
	 * beat's end here, and that value was already rounded.
	 */
	public void setEnd(float end) {
		this.end = end;
	}

	@Override
	@NonNull
	public String toString() {
		return ToStringHelper.ofClass(MeasuredBeat.class)
			.add("start", start)
			.add("end", end)
			.toString()
			;
	}
}
