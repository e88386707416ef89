/*
 * Describes one clip of a media source placed on a beat: where it starts in the source, the beat
 * that sets its output duration, and the speed, volume, transform and shader effects applied to
 * it. The source end is derived lazily by mapping the beat's duration through the speed
 * interpolator to a source duration, adding it to the source start and caching the result until
 * the beat or media changes. Effect getters create defaults on first access, so they never return
 * null but do fill fields when read, including from contentHash and toString. GL shaders live in a
 * transient group built on demand and released separately.
 */
package com.talrivel.video.core;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.GlShader;
import com.galravex.shader.GlShaderGroup;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.data.models.custom.SegmentType;
import com.talrivel.video.data.models.effects.ImageTransformEffect;
import com.talrivel.video.data.models.effects.ShaderEffect;
import com.talrivel.video.data.models.effects.ShaderEffects;
import com.talrivel.video.data.models.effects.SpeedEffect;
import com.talrivel.video.data.models.effects.VolumeEffect;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ToStringHelper;
import com.utils.executor.TaskExecutor;

import java.io.File;

@Keep
public class MediaSegment {
    private static final String TAG = Log.getClassTag(MediaSegment.class);
    /** Start time in data source, i. e. in media file */
    private long startUs = 0;
    /** End time in data source, calculated value depends on speed effect */
    private transient long endUs = 0;
    /** Speed effect for media segment */
    @Nullable
    private SpeedEffect speedEffect;
    /** Volume effect */
    @Nullable
    private VolumeEffect volumeEffect;
    @Nullable
    private ImageTransformEffect imageTransformEffect;
    @Nullable
    private ShaderEffects shaderEffects;
    /** Cached GL shader group */
    private transient GlShaderGroup shaderGroup = null;
    @Nullable
    private SegmentType segmentType;
    private MediaInfo mediaInfo;
    private MeasuredBeat measuredBeat;
    /**
     * Set only from this package and carried over by copyFrom.
     */
    private transient int sourceIdx;
    /** Image preview for media */
    private transient File previewImage;

    public MediaSegment(@NonNull MediaInfo mediaInfo, @NonNull MeasuredBeat measuredBeat) {
        this.mediaInfo = mediaInfo;
        this.measuredBeat = measuredBeat;
    }

    @NonNull
    public static MediaSegment copyFrom(@NonNull MediaSegment source) {
        MediaSegment segment = new MediaSegment(source.mediaInfo, source.measuredBeat);
        segment.startUs = source.startUs;
        segment.endUs = source.endUs;
        segment.segmentType = source.segmentType;
        segment.sourceIdx = source.sourceIdx;
        segment.previewImage = source.previewImage;
        segment.setSpeedEffect(ObjectUtils.deepCopy(source.getSpeedEffect()));
        segment.setVolumeEffect(ObjectUtils.deepCopy(source.getVolumeEffect()));
        segment.setImageTransformEffect(ObjectUtils.deepCopy(source.getImageTransformEffect()));
        segment.setShaderEffects(ObjectUtils.deepCopy(source.getShaderEffects()));
        return segment;
    }

    @NonNull
    public static MediaSegment of(@NonNull MediaInfo mi) {
        MeasuredBeat measuredBeat = new MeasuredBeat(0,
                ConvertUtils.millisToSecondsFloat(mi.getDurationMs()));
        return new MediaSegment(mi, measuredBeat);
    }

    public void addShader(@NonNull GlShader glShader) {
        getShaderGroup().addShader(glShader);
    }

    public void addShaderEffect(@NonNull ShaderEffect shaderEffect) {
        getShaderEffects().add(shaderEffect);
    }

    /**
     * Maps the source span to output time through the speed interpolator; calcSourceDurationUs
     * goes the other way, from the beat's output duration to the source span it needs.
     */
    public long calcDurationUs() {
        long sourceDurationUs = getSourceDurationUs();
        return getSpeedEffect().getInterpolator().calcDuration(sourceDurationUs);
    }

    public long calcSourceDurationUs() {
        long durationUs = getMeasuredBeat().getDurationUs();
        return getSpeedEffect().getInterpolator().calcSrcDuration(durationUs);
    }

    /**
     * Non-video media only need to pass MediaInfo.checkMedia; video also needs a positive source
     * span that ends within the media duration.
     */
    public boolean checkSegment() {
        if (mediaInfo.checkMedia()) {
            if (mediaInfo.isVideo()) {
                long durationUs = getSourceDurationUs();

                if ((durationUs <= 0) || (ConvertUtils
                        .millisToSeconds(startUs + durationUs) > mediaInfo.getDurationMs())) {
                    Log.error(TAG, "Bad segment: ", "startUs: ", startUs, "; durationUs: ",
                            durationUs, "; media durationMs: ", mediaInfo.getDurationMs());
                    return false;
                }
            }
            return true;
        } else {
            Log.error(TAG, "Bad media: ", mediaInfo);
            return false;
        }
    }

    /**
     * Shader effects, source index and preview image are not hashed, so changing them leaves the
     * value unchanged; the media info adds only its kind and URI.
     */
    public int contentHash() {
        return ObjectUtils.hashInt(getSegmentType(),
                mediaInfo,
                measuredBeat,
                startUs,
                endUs,
                getSpeedEffect(),
                getVolumeEffect(),
                getImageTransformEffect());
    }

    @NonNull
    public MediaSegment copy() {
        return copyFrom(this);
    }

    public long getDurationMs() {
        return getMeasuredBeat().getDurationMs();
    }

    public long getDurationUs() {
        return getMeasuredBeat().getDurationUs();
    }

    public long getEndUs() {
        return getMeasuredBeat().getEndUs();
    }

    @NonNull
    public ImageTransformEffect getImageTransformEffect() {
        if (imageTransformEffect == null) {
            imageTransformEffect = new ImageTransformEffect();
        }
        return imageTransformEffect;
    }

    @NonNull
    public MeasuredBeat getMeasuredBeat() {
        return measuredBeat;
    }

    @NonNull
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** Get preview image, if available. Otherwise return null */
    @Nullable
    public File getPreviewImage() {
        return previewImage;
    }

    @NonNull
    public SegmentType getSegmentType() {
        if (segmentType == null) {
            segmentType = SegmentType.DEFAULT;
        }
        return segmentType;
    }

    @NonNull
    public ShaderEffects getShaderEffects() {
        if (shaderEffects == null) {
            shaderEffects = new ShaderEffects();
        }
        return shaderEffects;
    }

    @NonNull
    public GlShaderGroup getShaderGroup() {
        if (shaderGroup == null) {
            shaderGroup = new GlShaderGroup(GlShaderGroup.GroupType.CONVEYOR);
        }
        return shaderGroup;
    }

    /**
     * @return duration in video file calculated without speed factor
     */
    public long getSourceDurationUs() {
        // Reading the end first runs the lazy calculation when it is still zero.
        return getSourceEndUs() - getSourceStartUs();
    }

    /**
     * Example: a source start of 2,000,000 us and a computed source duration of 1,500,000 us give
     * 3,500,000 us, returned unchanged by later calls until setMeasuredBeat, setMediaInfo or
     * setSourceEndUs replaces it.
     */
    public long getSourceEndUs() {
        // Zero means the end has not been calculated yet
        if (endUs == 0) {
            long startUs = getSourceStartUs();
            endUs = startUs + calcSourceDurationUs();
        }
        return endUs;
    }

    public int getSourceIdx() {
        return sourceIdx;
    }

    public long getSourceStartUs() {
        return startUs;
    }

    @NonNull
    public SpeedEffect getSpeedEffect() {
        if (speedEffect == null) {
            speedEffect = new SpeedEffect();
        }
        return speedEffect;
    }

    public long getStartUs() {
        return getMeasuredBeat().getStartUs();
    }

    @NonNull
    public VolumeEffect getVolumeEffect() {
        if (volumeEffect == null) {
            volumeEffect = new VolumeEffect();
        }
        return volumeEffect;
    }

    public boolean hasShaders() {
        // Reads the field directly, so asking does not create an empty group.
        return shaderGroup != null && shaderGroup.hasShaders();
    }

    @Override
    public int hashCode() {
        // Keeps identity hashing, matching the equals inherited from Object; contentHash is the
        // value-based hash.
        return super.hashCode();
    }

    public boolean isDefault() {
        return getSegmentType() == SegmentType.DEFAULT;
    }

    public boolean isEmpty() {
        return getSegmentType() == SegmentType.EMPTY;
    }

    public boolean isEndLogoSegment() {
        return getSegmentType() == SegmentType.END_LOGO;
    }

    public boolean isFirstBlankSegment() {
        return getSegmentType() == SegmentType.FIRST_BLANK;
    }

    /**
     * A segment is blank when it is the leading blank of a track.
     */
    public boolean isNotBlank() {
        return !isFirstBlankSegment();
    }

    public boolean isFirstLogoSegment() {
        return getSegmentType() == SegmentType.FIRST_LOGO;
    }

    public void releaseShaders() {
        // Does nothing when no group was ever created.
        TaskExecutor.consumeIfNonNull(shaderGroup, GlShaderGroup::release);
    }

    public void setImageTransformEffect(@Nullable ImageTransformEffect imageTransformEffect) {
        this.imageTransformEffect = imageTransformEffect;
    }

    public void setMeasuredBeat(@NonNull MeasuredBeat measuredBeat) {
        // An equal beat keeps the cached source end; a different one clears it so the next read
        // recomputes it from the new duration.
        if (!ObjectUtils.equalsNullSafe(this.measuredBeat, measuredBeat)) {
            Log.info(TAG, "setMeasuredBeat: ", measuredBeat);
            this.measuredBeat = measuredBeat;
            endUs = 0;
        }
    }

    public void setMediaInfo(@NonNull MediaInfo mediaInfo) {
        // Equality follows MediaInfo.equals, so the same kind and URI keep every setting; a
        // different source resets the preview, speed rate to 1, volume to 0 and the source range
        // to start at zero.
        if (!ObjectUtils.equalsNullSafe(this.mediaInfo, mediaInfo)) {
            this.mediaInfo = mediaInfo;
            this.previewImage = null;
            getSpeedEffect().setSpeedRate(1);
            getVolumeEffect().setVolume(0);
            startUs = 0;
            endUs = 0;
        }
    }

    /** Set preview image for current media */
    public void setPreviewImage(@NonNull File previewImage) {
        this.previewImage = previewImage;
    }

    public void setSegmentType(@NonNull SegmentType segmentType) {
        this.segmentType = segmentType;
    }

    public void setShaderEffects(@NonNull ShaderEffects shaderEffects) {
        this.shaderEffects = shaderEffects;
    }

    public void setSourceEndUs(long endUs) {
        // Overrides the derived end; storing 0 makes the next read recompute it.
        this.endUs = endUs;
    }

    void setSourceIdx(int sourceIdx) {
        this.sourceIdx = sourceIdx;
    }

    public void setSourceStartUs(long startUs) {
        // The cached end is left as it is, so the source duration follows the new start until the
        // end is cleared.
        this.startUs = startUs;
    }

    public void setSpeedEffect(@Nullable SpeedEffect speedEffect) {
        this.speedEffect = speedEffect;
    }

    public void setVolumeEffect(@Nullable VolumeEffect volumeEffect) {
        this.volumeEffect = volumeEffect;
    }

    @NonNull
    @Override
    public String toString() {
        // Reading the source end here may compute and cache it.
        return ToStringHelper
                .ofName(TAG)
                .add("segmentType", getSegmentType())
                .add("mediaInfo", mediaInfo)
                .add("srcStartMs", ConvertUtils.millisToSeconds(getSourceStartUs()))
                .add("srcEndMs", ConvertUtils.millisToSeconds(getSourceEndUs()))
                .add("srcDurationMs", ConvertUtils.millisToSeconds(getSourceDurationUs()))
                .add("measuredBeat", measuredBeat)
                .toString();
    }
}
