/*
 * Keeps a project's special segments (first logo, first blank and end logo) in two maps keyed by
 * segment type. One map holds the media info loaded for them and the other the segments built or
 * found for them. Factories fill a new set either from a resource id and files, or by picking
 * matching segments out of an existing list, optionally removing them from it. The consumer
 * classes' kind numbers choose which static helper here stores, removes or prepends each item.
 * Duration sums can be restricted to starting or ending types.
 */
package com.talrivel.video.core;

import static com.talrivel.video.data.models.custom.SegmentType.END_LOGO;
import static com.talrivel.video.data.models.custom.SegmentType.FIRST_BLANK;
import static com.talrivel.video.data.models.custom.SegmentType.FIRST_LOGO;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.collection.ArrayMap;

import app.media2.MediaInfoLoader;
import com.galravex.shader.LongConsumer;
import com.talrivel.video.activities.previewsegment.editmedia.EditMediaDispatcher;
import com.talrivel.video.controllers.media.SegmentUtils;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.data.models.custom.SegmentType;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SpecialSegmentSet {

	/**
	 * Each type maps to at most one entry per map, so a later put for the same type replaces the
	 * earlier one.
	 */
	private final Map<SegmentType, MediaInfo> infoByType = new ArrayMap<>(8);
	private final Map<SegmentType, MediaSegment> segmentByType = new ArrayMap<>(8);

	private SpecialSegmentSet() {
	}

	/**
	 * Both prepend helpers insert at index 0, so the most recently prepended segment ends up
	 * first.
	 */
	private static void prependSegment(List segs, MediaSegment segment) { segs.add(0, segment); }
	private static void prependSegmentToList(List segs, MediaSegment segment) { segs.add(0, segment); }

	private static void setFirstLogoAndRemove(SpecialSegmentSet spec, List segs, MediaSegment segment) {
		spec.segmentByType.put(FIRST_LOGO, segment);
		segs.remove(segment);
	}

	private static void setEndLogoAndRemove(SpecialSegmentSet spec, List segs, MediaSegment segment) {
		spec.segmentByType.put(END_LOGO, segment);
		segs.remove(segment);
	}

	/**
	 * Rebuilds the beat to start at timeUs and end at timeUs plus the old duration, keeping its
	 * length and moving its start. Both values pass through ConvertUtils.nanosToMillis before the
	 * MeasuredBeat is built.
	 */
	private static void shiftSegmentBeat(long timeUs, MediaSegment segment) {
		MeasuredBeat beat = segment.getMeasuredBeat();
		beat = new MeasuredBeat(ConvertUtils.nanosToMillis(timeUs), ConvertUtils.nanosToMillis(beat.getDurationUs() + timeUs));
		segment.setMeasuredBeat(beat);
	}

	private static void putFirstLogo(SpecialSegmentSet spec, MediaSegment segment) {
		spec.segmentByType.put(FIRST_LOGO, segment);
	}

	private static void putFirstBlank(SpecialSegmentSet spec, MediaSegment segment) {
		spec.segmentByType.put(FIRST_BLANK, segment);
	}

	private static void putEndLogo(SpecialSegmentSet spec, MediaSegment segment) {
		spec.segmentByType.put(END_LOGO, segment);
	}

	@NonNull
	public static SpecialSegmentSet ofSegmentsRemovingSpecials(@NonNull List<MediaSegment> segments) {
		SpecialSegmentSet seg = fromSegments(segments);
		CollectionUtils.forEach(seg.segmentByType.values(), new RealmSegmentRemover(segments));
		return seg;
	}
	@NonNull
	public static SpecialSegmentSet ofFirstLogo(@NonNull List<MediaSegment> segments) {
		SpecialSegmentSet seg = new SpecialSegmentSet();

		// The last segment matching EditMediaDispatcher(28) goes to LogoSegmentConsumer kind 0,
		// which stores it as the first logo and removes it from segments.
		TaskExecutor.consumeIfNonNull(CollectionUtils.findLastMatch(segments, new EditMediaDispatcher(28)),
				new LogoSegmentConsumer(seg, segments, 0));
		return seg;
	}

	@NonNull
	public static SpecialSegmentSet ofEndLogo(@NonNull List<MediaSegment> segments) {
		SpecialSegmentSet seg = new SpecialSegmentSet();

		// Mirrors ofFirstLogo with EditMediaDispatcher(29) and kind 1, so the match becomes the
		// end logo and is removed from segments.
		TaskExecutor.consumeIfNonNull(CollectionUtils.findLastMatch(segments, new EditMediaDispatcher(29)),
				new LogoSegmentConsumer(seg, segments, 1));

		return seg;
	}

	@NonNull
	public static SpecialSegmentSet fromSegments(@NonNull List<MediaSegment> segments) {
		SpecialSegmentSet seg = new SpecialSegmentSet();

		// SegmentMapConsumer kinds 3, 4 and 5 store the three SegmentUtils matches as first logo,
		// first blank and end logo. Unlike the other factories, this one leaves segments
		// unchanged.
		TaskExecutor.consumeIfNonNull(SegmentUtils.findMatch(segments), new SegmentMapConsumer(seg, 3));
		TaskExecutor.consumeIfNonNull(SegmentUtils.findLastMatch(segments), new SegmentMapConsumer(seg, 4));
		TaskExecutor.consumeIfNonNull(SegmentUtils.findFirstMatch(segments), new SegmentMapConsumer(seg, 5));
		return seg;
	}

	public static void addFirstSegment(List systemLogo, MediaSegment startLogoSegment) {
		prependSegmentToList(systemLogo, startLogoSegment);
	}

	public static void putEndLogoInfo(SpecialSegmentSet spec, MediaInfo mp) { setEndLogoInfo(spec, mp); }

	public static void putFirstBlankSegment(SpecialSegmentSet spec, MediaSegment toSegment) { putFirstBlank(spec, toSegment); }

	public static void putFirstBlankInfo(SpecialSegmentSet spec, MediaInfo mp) { setFirstBlankInfo(spec, mp); }

	public static void putEndLogoSegment(SpecialSegmentSet spec, MediaSegment toSegment) { putEndLogo(spec, toSegment); }

	public static void removeEndLogo(SpecialSegmentSet spec, List segs, MediaSegment segment) { setEndLogoAndRemove(spec, segs, segment); }

	public static void shiftSegment(long timeUs, MediaSegment segment) { shiftSegmentBeat(timeUs, segment); }

	public static void putFirstLogoSegment(SpecialSegmentSet spec, MediaSegment toSegment) { putFirstLogo(spec, toSegment); }

	public static void putFirstLogoInfo(SpecialSegmentSet spec, MediaInfo mp) { setFirstLogoInfo(spec, mp); }

	public static void removeFirstLogo(SpecialSegmentSet spec, List segs, MediaSegment segment) { setFirstLogoAndRemove(spec, segs, segment); }

	/**
	 * Returns the segment only when it is non-null and its type is a starting special type;
	 * otherwise it returns null. getSpecialCount relies on this through SwitchFunction.
	 */
	public static MediaSegment validateStartSegment(SegmentType type, MediaSegment segment) { return filterStartSpecial(type, segment); }

	public static void insertFirstSegment(List systemLogo, MediaSegment startLogoSegment) {
		prependSegment(systemLogo, startLogoSegment);
	}

	// pos null or 0: all types; negative: starting types only; positive: ending types only
	private long sumDurationFiltered(@Nullable Integer pos) {
		long duration = 0;

		for (SegmentType type : segmentByType.keySet()) {
			MediaSegment seg = segmentByType.get(type);
			// Null segments are skipped and sums are in microseconds from getDurationUs. For
			// example, a starting-type segment of 2 000 000 and an ending-type one of 3 000 000
			// give 2 000 000 for -1, 3 000 000 for 1 and 5 000 000 for null.
			if (seg != null && (pos == null || pos == 0 ||
					(pos < 0 && type.isStartingSpecialType()) ||
					(pos > 0 && type.isEndingSpecialType()))) {
				duration += seg.getDurationUs();
			}
		}

		return duration;
	}

	@NonNull
	public static SpecialSegmentSet fromFiles(@DrawableRes int firstLogoRes, @Nullable File firstVideo, @Nullable File endVideo) {
		SpecialSegmentSet seg = new SpecialSegmentSet();

		// A resource id of 0 means no logo image is loaded. Both files go to MediaInfoLoader even
		// when null, and their info is stored as first blank and end logo through
		// SegmentMapConsumer kinds 1 and 2.
		if (firstLogoRes != 0) {
			MediaInfo startImg = MediaInfoLoader.loadImageInfo(firstLogoRes);
			TaskExecutor.consumeIfNonNull(startImg, new SegmentMapConsumer(seg, 0));
		}

		MediaInfo firstMp = MediaInfoLoader.fromFile(firstVideo);
		TaskExecutor.consumeIfNonNull(firstMp, new SegmentMapConsumer(seg, 1));
		MediaInfo endMp = MediaInfoLoader.fromFile(endVideo);
		TaskExecutor.consumeIfNonNull(endMp, new SegmentMapConsumer(seg, 2));
		return seg;
	}

	private static void setFirstLogoInfo(SpecialSegmentSet spec, MediaInfo mp) {
		spec.infoByType.put(FIRST_LOGO, mp);
	}

	private static void setFirstBlankInfo(SpecialSegmentSet spec, MediaInfo mp) {
		spec.infoByType.put(FIRST_BLANK, mp);
	}

	private static void setEndLogoInfo(SpecialSegmentSet spec, MediaInfo mp) {
		spec.infoByType.put(END_LOGO, mp);
	}

	private static MediaSegment filterStartSpecial(SegmentType type, MediaSegment segment) {
		return segment == null || !type.isStartingSpecialType() ? null : segment;
	}

	public void shiftEndLogo(long timeUs) {
		MediaSegment endSegment = segmentByType.get(END_LOGO);
		TaskExecutor.consumeIfNonNull(endSegment, new LongConsumer(timeUs, 2));
	}

	public long getEndDurationUs() {
		return sumDurationFiltered(1);
	}

	public long getStartDurationUs() {
		return sumDurationFiltered(-1);
	}

	public int getSegmentCount() {
		// Counts stored segments of every type, with no filter by starting or ending type.
		return segmentByType.values().size();
	}

	public long getTotalDurationUs() {
		return sumDurationFiltered(null);
	}

	public @Nullable MediaInfo getInfo(@NonNull SegmentType type) {
		return infoByType.get(type);
	}

	public @Nullable MediaSegment getSegment(@NonNull SegmentType type) {
		return segmentByType.get(type);
	}

	public int getSpecialCount() {
		// Maps each entry through SwitchFunction kind 0, whose mapEntry keeps starting-type
		// segments and yields null for the rest, then returns the size of the mapped result.
		return CollectionUtils.mapEntries(segmentByType, new SwitchFunction(0)).size();
	}

	/**
	 * The order matters: the end logo is appended first, then the first blank and the first logo
	 * are each inserted at index 0. For example, [A, B] becomes [logo, blank, A, B, end], with any
	 * absent special simply missing.
	 */
	public void addSpecialSegmentsTo(@NonNull List<MediaSegment> segments) {
		TaskExecutor.consumeIfNonNull(segmentByType.get(END_LOGO), new SegmentListConsumer(segments, 0));
		TaskExecutor.consumeIfNonNull(segmentByType.get(FIRST_BLANK), new SegmentListConsumer(segments, 1));
		TaskExecutor.consumeIfNonNull(segmentByType.get(FIRST_LOGO), new SegmentListConsumer(segments, 2));
	}
}
