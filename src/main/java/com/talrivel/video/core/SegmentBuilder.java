/*
 * Builds segment lists for a project in one of two ways. It makes either one full-volume segment
 * over a single media source, or beat-aligned segments from several URIs, with any logo image,
 * intro video and end video gathered into a SpecialSegmentSet.
 */
package com.talrivel.video.core;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import app.media2.MediaInfoLoader;
import com.talrivel.video.core.exceptions.VideoMakerException;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.data.models.effects.Beats;
import com.talrivel.video.data.models.effects.SmoothEndVolumeInterpolator;
import com.utils.ConvertUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SegmentBuilder {
	@NonNull
	public static List<MediaSegment> createSegments(@NonNull MediaInfo imgInfo, long sourceStartMs, long maxDurationMs) {
		ArrayList<MediaSegment> segments = new ArrayList<>();

		// Clamps the requested length to what remains of the source after sourceStartMs. For
		// example, a 10 000 ms source started at 4 000 ms with a maximum of 8 000 ms gives 6 000
		// ms; a start past the source's end gives a negative length.
		maxDurationMs = Math.min(maxDurationMs, imgInfo.getDurationMs() - sourceStartMs);
		float maxDurationSec = ConvertUtils.millisToSecondsFloat(maxDurationMs);

		// The single segment's beat spans 0 to the clamped length in seconds, and its volume
		// effect runs for that same length at volume 1 with a SmoothEndVolumeInterpolator built
		// from 3 and 0f.
		MediaSegment segment = new MediaSegment(imgInfo, new MeasuredBeat(0, maxDurationSec));
		segment.getVolumeEffect().setInterpolator(new SmoothEndVolumeInterpolator(3, 0f))
			.setVolume(1f).setDuration(maxDurationSec);
		segment.setSourceStartUs(ConvertUtils.secondsToMillis(sourceStartMs));

		segments.add(segment);
		return segments;
	}

	public static @NonNull List<MediaSegment> createSegmentsFromUris(@NonNull Collection<Uri> sourcesUris, @NonNull Beats audioBeats,
				long sourceStartMs, long maxDurationMs, @DrawableRes int logoImageRes, @Nullable File logoVideo,
				@Nullable File endLogoVideo) throws VideoMakerException
	{
		// Media info for every URI is loaded first. BeatSegmentBuilder then receives those
		// sources, the beats, the time limits and the special set built from the logo resource and
		// the two optional files.
		List<MediaInfo> sources = MediaInfoLoader.fromUris(sourcesUris);
		List<MediaSegment> outSegments = BeatSegmentBuilder.buildSegments(sources, audioBeats, sourceStartMs,
						maxDurationMs, SpecialSegmentSet.fromFiles(logoImageRes, logoVideo, endLogoVideo));
		return outSegments;
	}
}
