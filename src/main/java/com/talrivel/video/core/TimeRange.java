/*
 * Holds a start and an end exactly as passed to the constructor, with no check that start precedes
 * end. toString prints them as Segment{start=…, end=…}.
 */
package com.talrivel.video.core;

public class TimeRange {
	private long start;
	private long end;

	public TimeRange(long s, long end) {
		this.start = s;
		this.end = end;
	}

	public long getEnd() {
		return end;
	}

	public long getStart() {
		return start;
	}

	@Override
	public String toString() {
		return "Segment{" +
				"start=" + start +
				", end=" + end +
				'}';
	}
}
