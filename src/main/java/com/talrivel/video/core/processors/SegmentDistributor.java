/*
 * Splits time among media items and within a range. allocateCounts gives each item the whole
 * number of segments its own duration holds, then hands the leftover segments of the combined
 * duration to the items with the largest fractional remainders. splitRange cuts a length into
 * equal consecutive ranges.
 */
package com.talrivel.video.core.processors;

import androidx.annotation.NonNull;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.SegmentDurations;
import com.talrivel.video.core.TimeRange;

import java.util.ArrayList;
import java.util.List;

public class SegmentDistributor {

	@NonNull
	public static List<Integer> allocateCounts(@NonNull List<MediaInfo> mediaInfos, long maxSegmentDurationMs) {
		List<Slot> slots = new ArrayList<>();
		for (MediaInfo mediaInfo : mediaInfos) {
			Slot slot = new Slot();
			slot.fraction = (float) mediaInfo.getDurationMs() / maxSegmentDurationMs;
			slots.add(slot);
		}

		List<Integer> result = new ArrayList<>();
		for (Slot slot : slots) {
			result.add((int) slot.fraction);
		}

		// Example: durations 2500, 1700 and 800 ms (5000 ms combined) with a 1000 ms cap give
		// fractions 2.5, 1.7 and 0.8, floors 2, 1 and 0, and total 5. The two missing segments go
		// to the 0.8 remainder and then the 0.7 remainder, which gives [2, 2, 1]. A zero cap
		// throws ArithmeticException here.
		int total = (int) (SegmentDurations.sumTotalDurationMs(mediaInfos) / maxSegmentDurationMs);
		int sum = sumCounts(result);
		int free = 0;
		int diff = total - sum;
		// Each pass adds at most one segment, and no item gets more than one extra. A pass adds
		// nothing once free reaches diff or once no unassigned item has a positive remainder.
		for (int i = 0; i < slots.size(); ++i) {
			if (free < diff) {
				int freeIndex = indexOfLargestFraction(slots);
				if (freeIndex >= 0) {
					slots.get(freeIndex).assigned = true;
					int count = result.get(freeIndex);
					result.remove(freeIndex);
					result.add(freeIndex, count + 1);
					++free;
				}
			}
		}
		return result;
	}

	private static int sumCounts(@NonNull List<Integer> values) {
		int result = 0;
		for (int value : values) {
			result += value;
		}
		return result;
	}

	@NonNull
	public static List<TimeRange> splitRange(long range, int parts) {
		// The remainder goes to the last range: a range of 10 in 3 parts gives 0–3, 3–6 and 6–10.
		// Zero parts throws ArithmeticException.
		long result = range / parts;
		long rest = range % parts;

		List<TimeRange> ranges = new ArrayList<>();
		for (int i = 0; i < parts; ++i) {
			long start = i * result;
			long end = start + result;
			if (i == parts - 1) {
				end += rest;
			}
			ranges.add(new TimeRange(start, end));
		}
		return ranges;
	}

	private static int indexOfLargestFraction(@NonNull List<Slot> slots) {
		float max = 0;
		int maxIndex = -1;
		for (int i = 0; i < slots.size(); ++i) {
			Slot slot = slots.get(i);
			float curMax = slot.fraction - (int) slot.fraction;
			if (curMax > max && !slot.assigned) {
				maxIndex = i;
				max = curMax;
			}
		}
		return maxIndex;
	}

	private static class Slot {
		boolean assigned;
		float fraction;
	}
}
