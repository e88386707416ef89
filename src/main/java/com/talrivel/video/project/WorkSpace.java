/*
 * Holds one video editing project: its folder on disk, the source content URIs, the audio, format
 * and quality effects, and a SegmentTrack. In that track the primary segments are the video
 * timeline and the alternate segments are the audio cut from the audio effect. Media info for the
 * contents is loaded lazily and cached. Changing the contents or the audio effect drops both that
 * cache and the segment track, so the track has to be rebuilt afterwards. getTargetDurationMs
 * falls back to getAutoDurationMs, which combines the scaled preview length, beat data, endpoint
 * markers and audio length. Timeline edits go through rearrangeVideoSegments, which rebuilds beats
 * under a lock and then resyncs the audio segments.
 */
package com.talrivel.video.project;

import android.net.Uri;
import android.util.Range;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.preview.PreviewAsset;
import com.talrivel.video.controllers.media.SegmentUtils;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentBuilder;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.SpecialSegmentSet;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.Beats;
import com.talrivel.video.data.models.effects.EffectType;
import com.talrivel.video.data.models.effects.IEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffect;
import com.talrivel.video.data.models.templates.Markers;
import com.talrivel.video.data.models.templates.SocialMarker;
import com.talrivel.video.data.models.templates.TimeList;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.utils.BuildFlags;
import com.talrivel.video.utils.NetworkMonitor;
import com.utils.ClassUtils;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ScaleType;
import com.utils.StringUtils;
import com.utils.ToStringHelper;
import com.utils.UriUtils;
import com.utils.VideoAspectRatio;
import com.utils.VideoResolution;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;
import app.media2.MediaInfoLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class WorkSpace {

    /**
     * The project descriptor file is named "info.ws" and lives inside the project folder; see
     * getWsFile.
     */
    public  static final String WORKSPACE_EXT  = "ws";
    public  static final String WORKSPACE_FILE = "info." + WORKSPACE_EXT;
    private static final String TAG            = Log.getClassTag(WorkSpace.class);

    /**
     * Not final: setHidden swaps in the File that FileUtils.setHidden returns.
     */
    private File folder;
    private String name;
    /**
     * Source media URIs. getMediaInfoList builds its cache from them, and setContents replaces
     * them only when the new collection differs.
     */
    private ArrayList<Uri> contents;
    /**
     * Together with name this forms the identity used by equals and hashCode, and on its own it
     * forms getId.
     */
    private long timeCreated;
    private AudioEffect audioEffect;
    /**
     * Offset into the audio where the alternate segments start; it is passed to SegmentBuilder and
     * BeatSegmentBuilder.
     */
    private long audioEffectStartTimeMs;
    /**
     * Defaults to 1:1 so that getVideoFormatEffect's requireNonNull passes until a format is set
     * explicitly.
     */
    private VideoFormatEffect formatEffect = new VideoFormatEffect(VideoAspectRatio.ASPECT_RATIO_1x1);
    /**
     * May stay null; getVideoQualityEffect then returns a fresh 720p default without storing it.
     */
    private VideoQualityEffect videoQualityEffect;
    private CreatedType createdType = CreatedType.USER;
    private String flowId;
    private String flowName;
    /**
     * Segment track, which onContentChanged and setManualMode reset to null. Methods that work on
     * segments return early or fall back to empty defaults while it is null.
     */
    private SegmentTrack mediaPlayInfo;
    /**
     * Lazily filled cache that is not part of the persisted state (transient). onContentChanged
     * nulls it so the next getMediaInfoList reloads it.
     */
    private transient ArrayList<MediaInfo> mediaInfoList;
    /**
     * A value above 0 marks a duration the user chose; in getAutoDurationMs it caps the audio
     * length and disables the automatic shortening.
     */
    private long userTargetDurationMs = 0;
    /**
     * 0 means no fixed target, so getTargetDurationMs computes an automatic one on every call.
     */
    private long targetDurationMs = 0;
    @Nullable
    private Uri thumbnailUri;
    private boolean isManualMode = false;
    /**
     * Used only as the monitor that keeps rearrangeVideoSegments and
     * resizeVideoSegmentsMeasuredBeats from running at the same time; its boolean value is never
     * changed here.
     */
    private final AtomicBoolean rearrangeInProcess = new AtomicBoolean(false);

    /**
     * Leaves contents, timeCreated, the effects other than format, and the segment track unset;
     * the initial manual mode comes from BuildFlags.
     */
    public WorkSpace(@NonNull final File folder, @NonNull final String name) {
        this.folder = folder;
        this.name = name;
        this.isManualMode = BuildFlags.isFeatureSupported();
    }

    /**
     * Unlike setAudioEffect, this assigns the field directly and does not invalidate any cached
     * state.
     */
    public static void setVideoQualityEffect(final WorkSpace w, final VideoQualityEffect v) {
        w.videoQualityEffect = v;
    }

    public static Uri getSegmentUri(final MediaSegment content) {
        return content.getMediaInfo().getUri();
    }

    /**
     * Sums both tracks. If they differ, the audio segments are rebuilt from the current start to
     * the video length; for example, 12000 ms of video against 10000 ms of audio rebuilds the
     * audio for 12000 ms. If either track is empty, nothing is done. mediaPlayInfo must be
     * non-null.
     */
    private void checkAudioDuration() {
        final long alternateDurationMs = SegmentTrack.sumDurationMs(mediaPlayInfo.getAlternateSegments());
        final long primaryDurationMs = SegmentTrack.sumDurationMs(mediaPlayInfo.getSegments());
        if (alternateDurationMs == 0L || primaryDurationMs == 0L) {
            Log.warn(TAG, "Skip check duration: ", "no segments");
            return;
        }
        if (alternateDurationMs != primaryDurationMs) {
            tryCreateAudioSegments(getAudioEffectStartTimeMs(), primaryDurationMs);
        }
    }

    /**
     * Counts only video entries; images contribute nothing here and are counted by
     * sumImagePreviewDurationMs.
     */
    public static Long sumVideoDurationMs(final List<MediaInfo> mediaInfos) {
        long result = 0;
        for (final MediaInfo info : mediaInfos) {
            if (info.isVideo()) {
                result += info.getDurationMs();
            }
        }
        return result;
    }

    public static Boolean isSameWorkSpace(final WorkSpace a, final WorkSpace b) {
        // Two workspaces match when their creation times are equal and their names are equal, with
        // null-safe name comparison.
        return a.timeCreated == b.timeCreated && StringUtils.equalsNullSafe(a.name, b.name);
    }

    public static void resetSegmentSourceStart(final MediaSegment usedSegment) {
        usedSegment.setSourceStartUs(0L);
    }

    /**
     * Sets every alternate (audio) segment's source start back to 0; used when the audio start
     * time is reset.
     */
    public static void clearSegmentStarts(final SegmentTrack s) {
        CollectionUtils.forEach(s.getAlternateSegments(), WorkSpace::resetSegmentSourceStart);
    }

    @NonNull
    private File getDelMarkFile() {
        // An empty marker file in the project folder; its presence is what isDeleted reports.
        return new File(folder, ".del");
    }

    /**
     * The fallback 0 is used when mapOrDefault cannot map the media list.
     */
    private long getImagePreviewDurationMs() {
        return TaskExecutor.mapOrDefault(getMediaInfoList(), WorkSpace::sumImagePreviewDurationMs, 0L);
    }

    /**
     * Maps a value inside xRange linearly to yRange in reverse, so the lower x gives the upper y.
     * Example: y=45 with x 30..60 and y 0.7..0.9 gives x=15, 15/30=0.5, and 0.9-0.2*0.5=0.8.
     */
    private static float getK(final float y, @NonNull final Range<Float> xRange, @NonNull final Range<Float> yRange) {
        final float deltaX      = Math.abs(xRange.getUpper() - xRange.getLower());
        final float x           = y - xRange.getLower();
        final float xPercentage = x / deltaX;

        final float deltaY = Math.abs(yRange.getUpper() - yRange.getLower());
        return yRange.getUpper() - deltaY * xPercentage;
    }

    private long getMaxVideoDurationMs() {
        return TaskExecutor.mapOrDefault(getMediaInfoList(), WorkSpace::sumVideoDurationMs, 0L);
    }

    @NonNull
    public static File getResourceFile(@NonNull final String resName) {
        final File resHolder = AppFolders.getResourcesHolderFolder();
        return new File(resHolder, resName);
    }

    /**
     * Each image is counted as a fixed 2000 ms, regardless of the image itself.
     */
    public static Long sumImagePreviewDurationMs(final List<MediaInfo> mediaInfos) {
        long result = 0;
        for (final MediaInfo info : mediaInfos) {
            if (info.isImage()) {
                result += 2000;
            }
        }
        return result;
    }

    public static Boolean isMissingFile(final File path) {
        return !FileUtils.fileExists(path);
    }

    /**
     * Copies the fields by assignment, so the effect objects and thumbnail URI are shared with the
     * source. The cache and lock are not carried over: the copy rebuilds mediaInfoList lazily and
     * has its own lock. contents must be non-null here because it is copied into a new list.
     */
    @NonNull
    private WorkSpace internalCopy(@NonNull final File folder, @NonNull final String name) {
        final WorkSpace result = new WorkSpace(folder, name);
        result.contents = new ArrayList<>(this.contents);
        result.timeCreated = this.timeCreated;
        result.audioEffect = this.audioEffect;
        result.audioEffectStartTimeMs = this.audioEffectStartTimeMs;
        result.formatEffect = this.formatEffect;
        result.videoQualityEffect = this.videoQualityEffect;
        result.createdType = this.createdType;
        result.flowId = this.flowId;
        result.flowName = this.flowName;
        result.userTargetDurationMs = this.userTargetDurationMs;
        result.targetDurationMs = this.targetDurationMs;
        result.thumbnailUri = this.thumbnailUri;
        result.isManualMode = this.isManualMode;
        // Without a track the copy has none either. Otherwise a new SegmentTrack receives the
        // lists returned by the source track's getters, alternate into alternate and primary into
        // primary.
        if (this.mediaPlayInfo != null) {
            result.mediaPlayInfo = new SegmentTrack();
            TaskExecutor.applyAndReturn(this.mediaPlayInfo.getAlternateSegments(), c -> setVideoSegments(result, c));
            TaskExecutor.applyAndReturn(this.mediaPlayInfo.getSegments(), c -> setAudioSegments(result, c));
        }
        return result;
    }

    /**
     * Stores the list as the track's alternate segments, which internalCopy pairs with
     * getAlternateSegments; res.mediaPlayInfo must be non-null.
     */
    public static void setVideoSegments(final WorkSpace res, final List<MediaSegment> c) {
        res.mediaPlayInfo.setAlternateSegments(c);
    }

    public static VideoQualityEffect createDefaultVideoQualityEffect() {
        return new VideoQualityEffect(VideoResolution.HD_720p, false);
    }

    /**
     * Only a different effect is stored. Storing one drops the media-info cache and the segment
     * track, because the audio segments depend on it.
     */
    public static void setAudioEffect(final WorkSpace ws, final AudioEffect effect) {
        if (!ObjectUtils.equalsNullSafe(ws.audioEffect, effect)) {
            ws.audioEffect = effect;
            ws.onContentChanged();
        }
    }

    /**
     * Stores the list as the track's primary segments; res.mediaPlayInfo must be non-null.
     */
    public static void setAudioSegments(final WorkSpace res, final List<MediaSegment> c) {
        res.mediaPlayInfo.setSegments(c);
    }

    public static boolean isNonEmptySegment(final MediaSegment currSegment) {
        return !currSegment.isEmpty();
    }

    /**
     * Like setVideoQualityEffect, this assigns the field without invalidating the track or cache.
     */
    public static void setVideoFormatEffect(final WorkSpace w, final VideoFormatEffect e) {
        w.formatEffect = e;
    }

    /**
     * After this call getMediaInfoList reloads from contents, and every segment-based method sees
     * a null track until setMediaPlayInfo is called.
     */
    private void onContentChanged() {
        mediaInfoList = null;
        setMediaPlayInfo(null);
    }

    /**
     * Loads the audio effect's resource file, cuts segments from audioEffectStartTimeMs covering
     * targetSize ms, and stores them as the alternate segments. Returns false when there is no
     * audio effect or loading fails with an IOException. Requires a non-null mediaPlayInfo.
     */
    private boolean tryCreateAudioSegments(final long audioEffectStartTimeMs, final long targetSize) {
        final AudioEffect audioEffect = getEffect(EffectType.AUDIO);
        if (ObjectUtils.isNull(audioEffect)) {
            return false;
        }
        try {
            final File audioFile = ResourceLoader.loadResource(audioEffect.getAudioUri(), ResourceType.AUDIO_RESOURCE);
            final MediaInfo segment = new MediaInfo(MediaInfo.MediaType.AUDIO, audioFile);
            final List<MediaSegment> segments = SegmentBuilder.createSegments(segment, audioEffectStartTimeMs, targetSize);
            mediaPlayInfo.setAlternateSegments(segments);
            return true;
        } catch (final IOException e) {
            Log.error(TAG, e);
        }
        return false;
    }

    /**
     * Lays the segments end to end on a beat timeline. Each beat starts where the previous one
     * ended, and its end is rounded to a thousandth, so the rounding does not build up gaps.
     * Example: converted durations of 2 and 3 give beats 0–2 and 2–5.
     */
    public static void updateBeats(@NonNull final List<MediaSegment> segments) {
        float offset = 0;
        for (final MediaSegment s : segments) {
            final float duration = ConvertUtils.millisToSecondsFloat(ConvertUtils.millisToSeconds(s.calcDurationUs()));
            final float start = offset, end = ConvertUtils.roundToThousandth(offset + duration);
            s.setMeasuredBeat(new MeasuredBeat(start, end));
            offset = end;
        }
    }

    @NonNull
    public WorkSpace copy() {
        return internalCopy(getFolder(), getName());
    }

    /**
     * Inserts a duplicate of the segment at position directly before it. position must be a valid
     * index. The edited list goes through rearrangeVideoSegments, which stores the result as the
     * track's segments.
     */
    public void copySegment(final int position) {
        final List<MediaSegment> videoSegments = getVideoSegments();
        final MediaSegment src = videoSegments.get(position);
        videoSegments.add(position, MediaSegment.copyFrom(src));
        rearrangeVideoSegments(videoSegments);
    }

    @NonNull
    public WorkSpace copyTo(@NonNull final File folder, @NonNull final String name) {
        return internalCopy(folder, name);
    }

    @Override
    public boolean equals(final Object o) {
        return ObjectUtils.equalsWith(this, o, WorkSpace::isSameWorkSpace);
    }

    /**
     * Tries the END_POINTS markers first, using findNearest with 10f as its second argument. A
     * result equal to the input counts as no match, so the SocialMarker found for the value is
     * tried next; failing both, the input is returned unchanged.
     */
    public float findNearestEndpoint(final float audioDuration) {
        Log.info(TAG, "find endpoint by pos: ", audioDuration);
        final TimeList endpoints = getEndpoints();
        if (endpoints != null) {
            final float nearestPointS = endpoints.findNearest(audioDuration, 10f);
            if (nearestPointS != audioDuration) {
                Log.info(TAG, "found endpoint: ", nearestPointS);
                return nearestPointS;
            }
        }

        final SocialMarker socialMarker = SocialMarker.findByRange(audioDuration);
        if (socialMarker != null) {
            Log.info(TAG, "found socialMarker: ", socialMarker);
            return socialMarker.getDuration();
        }
        return audioDuration;
    }

    public long getAudioEffectStartTimeMs() {
        return audioEffectStartTimeMs;
    }

    /**
     * audioDurationMs is the user target capped by the maximum audio length, or the audio length
     * alone; without an audio effect that maximum is 0, so the result is 0. When no user duration
     * is set, the preview length in seconds is kept below 35, set to 30 from 35 up to 60, and
     * halved from 60 on; for example, 80 s becomes 40 s.
     */
    public long getAutoDurationMs() {
        final boolean isUserDuration = userTargetDurationMs > 0;
        final long audioDurationMs = isUserDuration ? Math.min(userTargetDurationMs, getMaxAudioDurationMs()) : getMaxAudioDurationMs();
        Log.info(TAG, "audioDurationMs = ", audioDurationMs);
        final long maxPreviewDurationMs = getMaxPreviewDurationMs();
        Log.info(TAG, "maxPreviewDurationMs = ", maxPreviewDurationMs);
        final float previewDurationSec = ConvertUtils.millisToSecondsFloat(maxPreviewDurationMs);
        float autoDurationSec = previewDurationSec;
        if (!isUserDuration) {
            if (autoDurationSec < 35f) {
                //NOP
            } else if (autoDurationSec < 60f) {
                autoDurationSec = 30f;
            } else {
                autoDurationSec /= 2;
            }
        }
        Log.info(TAG, "autoDuration by preview length = ", autoDurationSec);
        // User projects take at least the beat time at index mediaCount plus 3 seconds. Example: 5
        // media with beats[5]=12.4 gives 15.4. max(30, 15.4)=30 s, and then the audio cap applies,
        // so 25000 ms of audio yields 25000.
        if (getCreatedType() == CreatedType.USER) {
            final int mediaCount = getMediaInfoList().size();
            final Beats beats = getBeats();
            float beatsDuration = 0f;
            if (ObjectUtils.isNotNull(beats)) {
                final List<Float> beatList = beats.getData();
                beatsDuration = CollectionUtils.getOrDefaultAt(beatList, mediaCount, 0f);
                if (beatsDuration > 0) {
                    beatsDuration += 3;
                }
            }
            Log.info(TAG, "min beatsDuration = ", beatsDuration, " for media count ", mediaCount);
            final float autoDuration = Math.max(autoDurationSec, beatsDuration);
            Log.info(TAG, "autoDuration = ", autoDuration);
            return Math.min(ConvertUtils.floatSecondsToMillis(autoDuration), audioDurationMs);
        }

        // Suggested projects snap an automatic duration to a marker, cap it at the full preview
        // length, then cap it by the audio length.
        float nearestEndpointS;
        if (isUserDuration) {
            nearestEndpointS = autoDurationSec;
            Log.info(TAG, "user nearestEndpoint = ", nearestEndpointS);
        } else {
            nearestEndpointS = findNearestEndpoint(autoDurationSec);
            Log.info(TAG, "found nearestEndpoint = ", nearestEndpointS);
        }
        autoDurationSec = Math.min(nearestEndpointS, previewDurationSec);
        Log.info(TAG, "autoDuration = ", autoDurationSec);
        return Math.min(ConvertUtils.floatSecondsToMillis(autoDurationSec), audioDurationMs);
    }

    @Nullable
    public Beats getBeats() {
        // Null when no audio effect is set, or when the audio effect itself has no beats.
        final AudioEffect audioEffect = getEffect(EffectType.AUDIO);
        return audioEffect != null ? audioEffect.getBeats() : null;
    }

    @NonNull
    public ArrayList<Uri> getContents() {
        return contents;
    }

    @NonNull
    public CreatedType getCreatedType() {
        return createdType;
    }

    /**
     * Picks the field matching the effect type and casts it to the caller's T; other types give
     * null. The caller must request a T that fits the stored class.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends IEffect> T getEffect(@NonNull final EffectType effectType) {
        switch (effectType) {
            case AUDIO:
                return (T) ClassUtils.castOrNull(audioEffect);
            case VIDEO_FORMAT:
                return (T) ClassUtils.castOrNull(formatEffect);
            case VIDEO_QUALITY:
                return (T) ClassUtils.castOrNull(videoQualityEffect);
            default:
                return null;
        }
    }

    @NonNull
    public List<IEffect> getEffects() {
        // Order is audio, format, then quality, with null effects left out.
        final ArrayList<IEffect> res = new ArrayList<>(4);
        TaskExecutor.consumeIfNonNull(audioEffect, c -> res.add(c));
        TaskExecutor.consumeIfNonNull(formatEffect, c -> res.add(c));
        TaskExecutor.consumeIfNonNull(videoQualityEffect, c -> res.add(c));
        return res;
    }

    @Nullable
    public TimeList getEndpoints() {
        final Beats beats = getBeats();
        if (beats == null || beats.getData().isEmpty()) {
            return null;
        }
        return beats.getMarkers().getMarkersByType(Markers.MarkerType.END_POINTS);
    }

    public String getFlowId() {
        return flowId;
    }

    public String getFlowName() {
        // Falls back to flowId when flowName is null or empty.
        return StringUtils.isNotEmpty(flowName) ? flowName : flowId;
    }

    @NonNull
    public File getFolder() {
        return folder;
    }

    @NonNull
    public String getId() {
        // The decimal creation time, interned so equal IDs share one String instance.
        return String.valueOf(getTimeCreated()).intern();
    }

    /**
     * Uses the last beat time, read as seconds and converted to ms, so a last beat of 27.5 gives
     * 27500. With beats present but empty, it sums the alternate segments instead. With no beats
     * object, or no track, it returns 0.
     */
    public long getMaxAudioDurationMs() {
        final Beats beats = getBeats();
        if (beats == null) {
            return 0L;
        }
        if (!beats.getData().isEmpty()) {
            return ConvertUtils.floatSecondsToMillis(beats.getData().getLast());
        }
        final SegmentTrack info = getMediaPlayInfo();
        if (info != null) {
            return SegmentTrack.sumDurationMs(info.getAlternateSegments());
        }
        return 0L;
    }

    /**
     * Images count in full, while video time is scaled by k, which falls steadily from 0.9 (up to
     * 30 s) to 0.3 (beyond 300 s). The bands join at 0.7, 0.5, 0.4 and 0.35. Example: 2 images
     * (4000 ms) plus 41000 ms of video is 45 s, giving k=0.8, so 4000+32800=36800 ms.
     */
    public long getMaxPreviewDurationMs() {
        final long imagesPreviewDurationMs = getImagePreviewDurationMs();
        final long videosDurationMs = getMaxVideoDurationMs();

        final float durationSec = ConvertUtils.millisToSecondsFloat(imagesPreviewDurationMs + videosDurationMs);
        Log.info(TAG, "imagesPreviewDurationMs = ", imagesPreviewDurationMs);
        Log.info(TAG, "videosDurationMs = ", videosDurationMs);
        Log.info(TAG, "durationSec = ", durationSec);
        final float k;
        if (durationSec <= 30) {
            k = 0.9f;
        } else if (durationSec <= 60) {
            k = getK(durationSec, new Range<>(30f, 60f), new Range<>(0.7f, 0.9f));
        } else if (durationSec <= 90) {
            k = getK(durationSec, new Range<>(60f, 90f), new Range<>(0.5f, 0.7f));
        } else if (durationSec <= 120) {
            k = getK(durationSec, new Range<>(90f, 120f), new Range<>(0.4f, 0.5f));
        } else if (durationSec <= 180) {
            k = getK(durationSec, new Range<>(120f, 180f), new Range<>(0.35f, 0.4f));
        } else if (durationSec <= 300) {
            k = getK(durationSec, new Range<>(180f, 300f), new Range<>(0.3f, 0.35f));
        } else {
            k = 0.3f;
        }
        Log.info(TAG, "K = ", k);
        final long maxPreviewDuration = imagesPreviewDurationMs + Math.round((float) videosDurationMs * k);
        Log.info(TAG, "maxPreviewDurationMs = ", maxPreviewDuration);
        return maxPreviewDuration;
    }

    @NonNull
    public List<MediaInfo> getMediaInfoList() {
        if (mediaInfoList == null) {
            mediaInfoList = MediaInfoLoader.fromUris(contents);
        }
        return mediaInfoList;
    }

    @Nullable
    public SegmentTrack getMediaPlayInfo() {
        return mediaPlayInfo;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * @return summed duration in ms of the video segments
     */
    public long getPreviewDurationMs() {
        long result = 0;
        for (final MediaSegment segment : getVideoSegments()) {
            result += segment.getDurationMs();
        }
        return result;
    }

    public long getTargetDurationMs() {
        // A stored target of 0 means automatic, so the result is recomputed from the current media
        // and beats on every call.
        if (targetDurationMs == 0L) {
            return getAutoDurationMs();
        }
        return targetDurationMs;
    }

    /**
     * @return thumbnail uri or null if no content
     */
    @Nullable
    public Uri getThumbnailUri() {
        // Priority: the explicit thumbnail, then the first video URI in contents, then the
        // rendered output file if it exists; otherwise null.
        final Uri defaultUri = thumbnailUri;
        if (defaultUri != null) {
            return defaultUri;
        }
        for (final Uri e : getContents()) {
            if (UriUtils.isVideoUri(e)) {
                return e;
            }
        }
        final File videoFile = getVideoFile();
        if (FileUtils.fileExists(videoFile)) {
            return Uri.fromFile(videoFile);
        }
        return null;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    @NonNull
    public VideoAspectRatio getVideoAspectRatio() {
        return getVideoFormatEffect().getAspectRatio();
    }

    @NonNull
    public File getVideoFile() {
        // The rendered output path, built from the sanitized project name; isDraft and
        // getThumbnailUri check whether it exists.
        return new File(getFolder(), FileUtils.sanitizeFileName(getName()) + ".mp4");
    }

    @NonNull
    public VideoFormatEffect getVideoFormatEffect() {
        final VideoFormatEffect effect = getEffect(EffectType.VIDEO_FORMAT);
        // Throws NullPointerException if the format effect was set to null through
        // setVideoFormatEffect.
        return Objects.requireNonNull(effect);
    }

    @NonNull
    public VideoQualityEffect getVideoQualityEffect() {
        return TaskExecutor.orCallSafely(getEffect(EffectType.VIDEO_QUALITY), WorkSpace::createDefaultVideoQualityEffect);
    }

    @NonNull
    public ScaleType getVideoScaleType() {
        return getVideoAspectRatio().toScaleType();
    }

    @NonNull
    public List<Uri> getVideoSegmentFiles(final boolean uniqueOnly) {
        return TaskExecutor.mapOrDefault(mediaPlayInfo, c -> {
            final List<MediaSegment> segments = c.getSegments();
            if (uniqueOnly) {
                SegmentUtils.sortSegments(segments);
            }
            final List<MediaSegment> filteredSegments = uniqueOnly ? CollectionUtils.filter(segments, WorkSpace::isNonEmptySegment) : segments;
            final List<Uri> result = CollectionUtils.mapList(filteredSegments, WorkSpace::getSegmentUri);
            return new ArrayList<>(new HashSet<>(result));
        }, new ArrayList<>());
    }


    @NonNull
    public List<MediaSegment> getVideoSegments() {
        // Without a track this is a new empty list, so changes made to it are not stored anywhere.
        return TaskExecutor.mapOrDefault(mediaPlayInfo, SegmentTrack::getSegments, new ArrayList<>());
    }

    @NonNull
    public File getWsFile() {
        return new File(getFolder(), WORKSPACE_FILE);
    }

    public boolean hasContent() {
        // Needs both an audio effect and at least one content URI.
        return audioEffect != null && CollectionUtils.isNotEmpty(contents);
    }

    public boolean hasNoMusicEffect() {
        // A "no_music" group ID marks the silent choice; setManualMode replaces it with a random
        // track when leaving manual mode.
        return audioEffect != null && Objects.equals(audioEffect.getGroupId(), "no_music");
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that isSameWorkSpace compares, which keeps it consistent
        // with equals.
        return Objects.hash(this.name, this.timeCreated);
    }

    public boolean isDeleted() {
        return FileUtils.fileExists(getDelMarkFile());
    }

    public boolean isDraft() {
        // True while the rendered .mp4 is missing, and also when mapOrDefault takes its default.
        return TaskExecutor.mapOrDefault(getVideoFile(), WorkSpace::isMissingFile, Boolean.TRUE);
    }

    public boolean isHidden() {
        return FileUtils.isHidden(folder);
    }

    public boolean isManualMode() {
        return isManualMode;
    }

    /**
     * Does nothing without a track. Works on copies of the passed segments, so the caller's list
     * and segment objects are left unchanged.
     */
    public void rearrangeVideoSegments(@NonNull final List<MediaSegment> newValue) {
        if (ObjectUtils.isNull(mediaPlayInfo)) {
            return;
        }
        synchronized (rearrangeInProcess) {
            final ArrayList<MediaSegment> newSegments = CollectionUtils.mapList(newValue, MediaSegment::copyFrom);
            // Special segments are taken out before clamping and put back afterwards, so they skip
            // the source checks but still take part in beats and shaders.
            final SpecialSegmentSet special = SpecialSegmentSet.ofSegmentsRemovingSpecials(newSegments);
            // The placeholder video info is loaded at most once and shared by every empty segment;
            // if no segment is empty, it is not loaded.
            final LazyValue<MediaInfo> mediaInfo = LazyValue.of(MediaInfoLoader::loadVideoInfo);
            for (final MediaSegment s : newSegments) {
                if (s.isEmpty()) {
                    s.setMediaInfo(mediaInfo.get());
                }
                final long startPositionS = ConvertUtils.millisToSeconds(s.getSourceStartUs());
                if (startPositionS > 0) {
                    final long durationS = ConvertUtils.millisToSeconds(s.getSourceDurationUs());
                    final long sourceDuration = s.getMediaInfo().getDurationMs();
                    // Repositions a segment only when its start plus its duration runs past the
                    // source's duration; non-video sources that run past are left as they are.
                    final boolean needCheckPosition = startPositionS + durationS > sourceDuration;
                    if (needCheckPosition) {
                        if (s.getMediaInfo().isVideo()) {
                            final PreviewAsset asset = new PreviewAsset(s.getMediaInfo().getUri());
                            try {
                                asset.probeVideoTrack();
                                if (asset.isReady()) {
                                    long timePos = ConvertUtils.secondsToMillis(startPositionS);
                                    // step back until the segment fits into the source
                                    do {
                                        timePos = asset.getVideoTrack().getSampleTimeAt(timePos, 0);
                                    } while (timePos > 0 && ConvertUtils.millisToSeconds(timePos) + durationS > sourceDuration);
                                    s.setSourceStartUs(timePos);
                                    s.setSourceEndUs(0L);
                                }
                            } finally {
                                // Runs even when probing throws, so the asset's track states are
                                // always observed before the exception propagates.
                                asset.observeTrackStates();
                            }
                        }
                    }
                }
            }
            // Order matters: specials must be back in place before beats are laid out, shaders and
            // the last-segment effect are built from those beats, and the audio is resynced only
            // after the new segments are stored.
            special.addSpecialSegmentsTo(newSegments);
            updateBeats(newSegments);
            BeatSegmentBuilder.rebuildAllShaders(newSegments);
            BeatSegmentBuilder.applyLastSegmentEffect(newSegments);
            mediaPlayInfo.setSegments(newSegments);
            checkAudioDuration();
        }
    }

    /**
     * Forces the next getTargetDurationMs to compute automatically; userTargetDurationMs is left
     * as it is.
     */
    public void reset() {
        onContentChanged();
        setTargetDurationMs(0L);
    }

    public void resetAudioEffectStartTime() {
        setAudioEffectStartTimeMs(0L);
        // Also moves the audio segments' source starts back to 0 when a track exists.
        TaskExecutor.consumeIfNonNull(mediaPlayInfo, WorkSpace::clearSegmentStarts);
    }

    /**
     * Returns false without a track, without an audio effect, or when the start has not changed.
     */
    public boolean resizeVideoSegmentsMeasuredBeats(final long audioEffectStartTimeMs) {
        if (ObjectUtils.isNull(mediaPlayInfo)) {
            return false;
        }
        final AudioEffect audioEffect = getEffect(EffectType.AUDIO);
        if (ObjectUtils.isNull(audioEffect)) {
            return false;
        }
        final long prevStartMs = getAudioEffectStartTimeMs();
        if (prevStartMs == audioEffectStartTimeMs) {
            return false;
        }
        // Stored before the refit, so the new start is kept even when refitting fails.
        setAudioEffectStartTimeMs(audioEffectStartTimeMs);
        synchronized (rearrangeInProcess) {
            final List<MediaSegment> segments = mediaPlayInfo.getSegments();
            final Beats beats = audioEffect.getBeats();
            Objects.requireNonNull(beats);
            // The cached beats are cleared first so that refitSegmentBeats rebuilds them for the
            // new start. A target of 0 makes getTargetDurationMs compute the automatic length
            // here.
            TaskExecutor.runSafely(() -> beats.clear());
            final long targetDurationMs = getTargetDurationMs();
            final boolean success = BeatSegmentBuilder.refitSegmentBeats(segments, beats, audioEffectStartTimeMs, targetDurationMs);
            // Short-circuits: the audio segments are rebuilt only if the refit succeeded, and true
            // means both steps worked.
            return success && tryCreateAudioSegments(audioEffectStartTimeMs, targetDurationMs);
        }
    }

    public void setAudioEffectStartTimeMs(final long audioEffectStartTimeMs) {
        this.audioEffectStartTimeMs = audioEffectStartTimeMs;
    }

    public void setContents(@NonNull final Collection<Uri> uriCollection) {
        // An equal collection leaves the list and every cache untouched; a different one is copied
        // into a new list and invalidates the cached state.
        if (!CollectionUtils.contentsEqual(this.contents, uriCollection)) {
            this.contents = new ArrayList<>(uriCollection);
            onContentChanged();
        }
    }

    public void setCreatedType(@NonNull final CreatedType createdType) {
        this.createdType = createdType;
    }

    /**
     * Deletion is recorded only as the marker file; the folder itself stays.
     */
    public void setDeleted(final boolean deleted) {
        final File delFile = getDelMarkFile();
        if (deleted) {
            FileUtils.createFileIfMissing(delFile);
        } else {
            FileUtils.deleteFile(delFile);
        }
    }

    public void setEffect(@NonNull final IEffect effect) {
        // Dispatches on the runtime class, so an effect of none of the three classes matches no
        // branch. Only the audio branch invalidates the cached state.
        TaskExecutor.wrapNonNull(effect)
                .matchType(AudioEffect.class, c -> setAudioEffect(this, c))
                .matchType(VideoFormatEffect.class, c -> setVideoFormatEffect(this, c))
                .matchType(VideoQualityEffect.class, c -> setVideoQualityEffect(this, c));
    }

    /**
     * Applied in order, so a later effect of the same class replaces an earlier one.
     */
    public void setEffects(@NonNull final IEffect... effects) {
        if (CollectionUtils.isEmptyArray(effects)) {
            return;
        }
        for (final IEffect effect : effects) {
            setEffect(effect);
        }
    }

    public void setFlowId(final String flowId) {
        this.flowId = flowId;
    }

    public void setFlowName(final String flowName) {
        this.flowName = flowName;
    }

    public void setHidden(final boolean hidden) {
        this.folder = FileUtils.setHidden(this.folder, hidden);
    }

    /**
     * A change of mode clears the user and target durations and drops the track.
     */
    public void setManualMode(final boolean manualMode) {
        if (isManualMode == manualMode) {
            return;
        }
        isManualMode = manualMode;

        setUserTargetDurationMs(0L);
        setMediaPlayInfo(null);
        setTargetDurationMs(0L);

        // Leaving manual mode with the "no_music" choice picks a random audio effect, restricted
        // as offline when there is no network. The field is assigned before setEffect runs, so
        // setAudioEffect sees an equal value and skips onContentChanged. A null pick leaves the
        // field null.
        if (!manualMode && hasNoMusicEffect()) {
            audioEffect = AudioEffectsManager.getRandomAudioEffect(!NetworkMonitor.isConnected(), true);
            if (audioEffect != null) {
                setEffect(audioEffect);
            }
        }
    }

    public void setMediaPlayInfo(@Nullable final SegmentTrack mediaPlayInfo) {
        this.mediaPlayInfo = mediaPlayInfo;
    }

    public void setName(@NonNull final String newName) {
        this.name = newName;
    }

    public void setTargetDurationMs(final long targetDuration) {
        this.targetDurationMs = targetDuration;
    }

    public void setThumbnailUri(@Nullable final Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setTimeCreated(final long timeCreated) {
        this.timeCreated = timeCreated;
    }

    /**
     * Sets both values, so getTargetDurationMs returns this value directly, and getAutoDurationMs
     * treats any value above 0 as the user's choice.
     */
    public void setUserTargetDurationMs(final long targetDuration) {
        this.targetDurationMs = targetDuration;
        this.userTargetDurationMs = targetDuration;
    }

    /**
     * The converted timePos is an offset from the segment's source start. The first copy ends
     * there and the second copy starts there. Inserting the second copy and then the first at the
     * same index leaves them in order, so [A,B,C] split at 1 becomes [A,B1,B2,C].
     */
    public void splitSegment(final int currentSegmentIndex, final long timePos) {
        final long targetPosUs = ConvertUtils.secondsToMillis(timePos);
        final List<MediaSegment> videoSegments = getVideoSegments();
        final MediaSegment srcSegment = videoSegments.get(currentSegmentIndex);

        final MediaSegment firstSegment = MediaSegment.copyFrom(srcSegment);
        firstSegment.setSourceEndUs(firstSegment.getSourceStartUs() + targetPosUs);

        final MediaSegment secondSegment = MediaSegment.copyFrom(srcSegment);
        secondSegment.setSourceStartUs(secondSegment.getSourceStartUs() + targetPosUs);

        videoSegments.remove(currentSegmentIndex);
        videoSegments.add(currentSegmentIndex, secondSegment);
        videoSegments.add(currentSegmentIndex, firstSegment);

        rearrangeVideoSegments(videoSegments);
    }

    @Override
    @NonNull
    public String toString() {
        // Segment and duration state are left out; the effects come from getEffects.
        return ToStringHelper.ofObject(this).add("name", name)
                      .add("folder", folder)
                      .add("contents", contents)
                      .add("effects", getEffects())
                      .add("createdType", createdType)
                      .add("timeCreated", timeCreated)
                      .add("flowId", flowId)
                      .add("flowName", flowName)
                      .add("thumbnailUri", thumbnailUri)
                      .toString();
    }

    @Keep
    public enum CreatedType {
        @Keep
        USER,
        @Keep
        SUGGESTION;
    }
}
