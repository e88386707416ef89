/*
 * Loads the SegmentTrack for a WorkSpace preview. It first tries the track already stored on the
 * workspace: beats are updated and, if the track is valid and has segments, shaders are rebuilt
 * and that track is returned. Otherwise, or if that step throws, the stored track is cleared and a
 * new one is built. The new track has one full-volume segment per content item, laid end to end in
 * beat time and sorted by beat start. The first segment after SegmentUtils sorting supplies the
 * thumbnail Uri, which is used for the cover image and stored back on the workspace.
 */
package com.talrivel.video.loaders;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media2.MediaInfoLoader;

import com.talrivel.video.R;
import com.talrivel.video.controllers.media.SegmentUtils;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.data.models.effects.VolumeEffect;
import com.talrivel.video.fragments.selected.SelectedMapper;
import com.talrivel.video.project.WorkSpace;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.UriUtils;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PreviewGenerationLoader extends AsyncDataLoader<WorkSpace, SegmentTrack> {

    public static final Uri GENERATE_PREVIEW_URI = LoaderHelper.getLoaderUri("generate_preview");

    private static final String LOG_TAG = Log.getClassTag(PreviewGenerationLoader.class);

    /**
     * Read and also written: loadData replaces the workspace's track and thumbnail.
     */
    private final WorkSpace workSpace;


    public PreviewGenerationLoader(@NonNull WorkSpace workSpace) {
        this.workSpace = workSpace;
    }

    /**
     * Orders by beat start only, so segments with equal starts compare as equal.
     */
    private static int compareBeatStarts(MediaSegment a, MediaSegment b) {
        return Float.compare(a.getMeasuredBeat().getStart(), b.getMeasuredBeat().getStart());
    }

    @Nullable
    private static Uri getFirstSegmentUri(@NonNull List<MediaSegment> segments) {
        // Sorts the caller's list in place before taking its first element; an empty list gives
        // null.
        SegmentUtils.sortSegments(segments);
        return (Uri) TaskExecutor.mapNullable(CollectionUtils.firstOrNull(segments), new SelectedMapper(3));
    }

    private static Uri buildTimedUri(MediaSegment mediaSegment) {
        // Appends a time parameter equal to the start plus a random share of the duration, from 0
        // to 99 percent. For a start of 10 and a duration of 50, nextInt returning 40 gives 0.5 *
        // 40 = 20, so time = 30; the long cast drops fractions.
        long targetStartTimeSec = ConvertUtils.millisToSeconds(mediaSegment.getSourceStartUs());
        // A new Random is made on each call, so repeated calls for the same segment can give
        // different times.
        long randomSecOffset = (long) ((ConvertUtils.millisToSeconds(mediaSegment.getDurationUs()) / 100D) * new Random().nextInt(100));
        return UriUtils.appendParam(mediaSegment.getMediaInfo().getUri(), "time", String.valueOf(targetStartTimeSec + randomSecOffset));
    }

    public static Uri buildSegmentUri(MediaSegment mediaSegment) {
        return buildTimedUri(mediaSegment);
    }

    public static int compareSegmentsByBeat(MediaSegment a, MediaSegment b) {
        return compareBeatStarts(a, b);
    }

    @NonNull
    @Override
    public SegmentTrack loadData() {
        try {
            SegmentTrack existingSegmentTrack = workSpace.getMediaPlayInfo();
            // Null means no track is stored yet, which goes straight to building a new one.
            if (existingSegmentTrack != null) {
                List<MediaSegment> existingSegments = existingSegmentTrack.getSegments();
                // Beats are updated before the validity and emptiness check.
                WorkSpace.updateBeats(existingSegments);
                if (existingSegmentTrack.isValid() && !CollectionUtils.isEmpty(existingSegments)) {
                    BeatSegmentBuilder.rebuildAllShaders(existingSegments);
                    return existingSegmentTrack;
                }
            }
        } catch (Exception ex) {
            // Any exception while reusing the stored track is logged, and the code falls through
            // to rebuilding.
            Log.error(LOG_TAG, ex);
        }
        Log.info(LOG_TAG, "Create new MediaPlayInfo");
        // Cleared first, so a workspace without content ends with no stored track and gets an
        // empty SegmentTrack back.
        workSpace.setMediaPlayInfo(null);
        SegmentTrack segmentTrack = new SegmentTrack();
        if (workSpace.hasContent()) {
            List<MediaSegment> segments = new ArrayList<>(64);
            float totalBeat = 0;
            // Clips are laid end to end in beat time, each starting where the last ended. Clips of
            // 3000 ms and 1500 ms give [0, 3) and [3, 4.5); an image lasts its preview time.
            for (MediaInfo mediaInfo : MediaInfoLoader.fromUris(workSpace.getContents())) {
                // Images use their preview duration and other media their own duration, both
                // converted from milliseconds to seconds.
                float beatDuration = ConvertUtils.millisToSecondsFloat(mediaInfo.isImage() ? mediaInfo.getPreviewDurationMs() : mediaInfo.getDurationMs());
                float beatEnd = beatDuration + totalBeat;
                MediaSegment newSegment = new MediaSegment(mediaInfo, new MeasuredBeat(totalBeat, beatEnd));
                newSegment.setVolumeEffect(new VolumeEffect().setVolume(1.f));
                segments.add(newSegment);
                totalBeat = beatEnd;
            }
            segmentTrack.setSegments(segments);
            // Collections.sort is stable, so segments with equal beat starts, such as zero-length
            // items, keep content order.
            Collections.sort(segments, PreviewGenerationLoader::compareSegmentsByBeat);
            Uri thumbnailUri = getFirstSegmentUri(segmentTrack.getSegments());
            BeatSegmentBuilder.applyCoverImage(segments, thumbnailUri, workSpace.getVideoAspectRatio(),
                    R.drawable.plane_6_12, R.drawable.plane_flip_6_12);
            BeatSegmentBuilder.rebuildAllShaders(segments);
            // Track and thumbnail are written back, so the next load can take the reuse path.
            workSpace.setMediaPlayInfo(segmentTrack);
            workSpace.setThumbnailUri(thumbnailUri);
        }
        return segmentTrack;
    }
}
