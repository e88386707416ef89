/*
 * Describes one clip of the preview timeline: its URI, timeline start, trim start, and its
 * durations before and after speed change. It also owns the objects that play the clip. The asset
 * holder, video decoder, audio renderer, audio track and cached end position are lazy values
 * supplied by PreviewTask, and each new decoder gets this source's index through PreviewConsumer.
 * halt, the halted flag and the start condition let PreviewController stop a source once and
 * release threads waiting in waitForStart; reset re-arms both. The private converters map times
 * between the source and destination durations through the scale interpolator.
 */
package com.talrivel.preview;

import android.media.AudioTrack;
import android.net.Uri;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.GlShaderGroup;
import com.utils.ConvertUtils;
import com.utils.Interpolator2;
import com.utils.LayoutType;
import com.utils.Log;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PreviewSource implements LogSource {

    private static final String TAG = Log.getClassTag(PreviewSource.class);

    private final Uri uri;

    /**
     * Where the clip begins on the timeline; getEndPositionUs and getPlayTimeUs add to it.
     */
    private final long startUs;

    private final long srcDurationUs;

    /**
     * Trim start within the media; getSourceStartUs and getSourceEndUs build on it.
     */
    private final long trimStartUs;

    private final long dstDurationUs;

    /**
     * Set by setInterpolator and used by toDstUs to map the source-relative time.
     */
    private Interpolator2 scaleInterpolator;

    /**
     * Set by setScaleInterpolator and returned by getInterpolator. hasAudio tests its value at 0,
     * and the audio renderer receives it.
     */
    private Interpolator2 interpolator;

    private LayoutType layoutType;

    private SurfaceWrapper outputSurface;

    /**
     * A change drops the cached sourceOffsetUs.
     */
    private long startingOffsetUs = 0L;

    private GlShaderGroup shaderGroup = null;

    /**
     * Supplied by PreviewTask with the given index: 1 the asset holder, 2 the video decoder, 3 the
     * audio renderer, 4 the audio track.
     */
    private final LazyValue<PreviewAsset> sourceHolder = LazyValue.of(new PreviewTask(this, 1));

    private final LazyValue<VideoDecoder> videoDecoder = LazyValue.of(new PreviewTask(this, 2));

    private final LazyValue<AudioRenderer> audioDecoder = LazyValue.of(new PreviewTask(this, 3));

    private final LazyValue<AudioTrack> audioTrack = LazyValue.of(new PreviewTask(this, 4));

    /**
     * Set once by halt; only reset clears it.
     */
    private final AtomicBoolean halted = new AtomicBoolean(false);

    /**
     * Starts closed. halt, openStartCondition and releaseDecoders open it, and only reset closes
     * it again.
     */
    private final ConditionVariable startCondition = new ConditionVariable(false);

    /**
     * Atomic, so halt can change the state only when it is PREPARED or PLAYING, through
     * compare-and-set.
     */
    private final AtomicReference<PreviewState> state = new AtomicReference<>(PreviewState.IDLE);

    /**
     * Stays -1 until setSourceIndex is called; each decoder receives it when created.
     */
    private int sourceIndex = -1;

    /**
     * Cached result of getEndPositionUs through PreviewTask index 5; setStartingOffsetUs suspends
     * it when the offset changes.
     */
    private final LazyValue<Long> sourceOffsetUs = LazyValue.of(new PreviewTask(this, 5));

    /***
     * Initialize source settings
     * @param uri              Video URI
     * @param srcDurationUs    The duration without speed change
     * @param dstDurationUs    The duration of video with speed change
     */
    public PreviewSource(@NonNull Uri uri, long startUs, long srcDurationUs, long trimStartUs, long dstDurationUs) {
        this.uri = uri;
        this.startUs = startUs;
        this.srcDurationUs = srcDurationUs;
        this.trimStartUs = trimStartUs;
        this.dstDurationUs = dstDurationUs;
    }

    private long toSourceTimeUs(long nsElapsedTimeUs) {
        // The argument and the source duration go through the same ConvertUtils call, so the
        // quotient is relative to the source duration. The scale interpolator maps that quotient,
        // and toDstUs scales it by the destination duration.
        float srcDurationSec = getSrcDurationSec();
        return toDstUs(ConvertUtils.nanosToMillis(nsElapsedTimeUs) / srcDurationSec);
    }

    private long toRelativeUs(long timeUs) {
        return timeUs - getSourceOffsetUs();
    }

    private long convertPosition(long nsElapsedTimeUs) {
        // The time is first made relative to the cached source offset, then mapped into this
        // source's time.
        long relativeUs = toRelativeUs(nsElapsedTimeUs);
        return toSourceTimeUs(relativeUs);
    }

    private Boolean renderAudio(PreviewDecoder previewDecoder, AudioRenderer audioRenderer, AudioTrack audioTrack) {
        // Returns the result of configureAudio, called with the interpolator from getInterpolator.
        return audioRenderer.configureAudio(audioTrack, previewDecoder, getInterpolator());
    }

    private static Boolean renderVideo(PreviewDecoder previewDecoder, VideoDecoder videoDecoder, SurfaceWrapper surfaceWrapper) {
        return videoDecoder.configureWithSurface(surfaceWrapper, previewDecoder);
    }

    private PreviewAsset createSourceHolder() {
        return new PreviewAsset(getUri());
    }

    private void applyVideoOffset(VideoDecoder videoDecoder) {
        videoDecoder.setState(getSourceIndex());
    }

    private VideoDecoder createVideoDecoder() {
        // Takes the decoder from the asset's video track; a non-null decoder receives the source
        // index through PreviewConsumer index 1.
        PreviewAsset sourceHolder = getSourceHolder();
        VideoDecoder videoDecoder = (VideoDecoder) sourceHolder.getVideoTrack().getTrackDecoder();
        logInfo("Create video decoder: ", videoDecoder);
        TaskExecutor.consumeIfNonNull(videoDecoder, new PreviewConsumer(this, 1));
        return videoDecoder;
    }

    private void applyAudioOffset(AudioRenderer audioRenderer) {
        audioRenderer.setState(getSourceIndex());
    }

    private AudioRenderer createAudioDecoder() {
        // Stays null when hasAudio is false or the audio track's MIME type is unknown; otherwise
        // the renderer gets the source index through PreviewConsumer index 0.
        AudioRenderer audioRenderer = null;
        if (hasAudio()) {
            MediaTrackInfo audioTrack = getSourceHolder().getAudioTrack();
            if (audioTrack.isKnownMime()) {
                audioRenderer = (AudioRenderer) audioTrack.getTrackDecoder();
                logInfo("Create audio decoder: ", audioRenderer);
                TaskExecutor.consumeIfNonNull(audioRenderer, new PreviewConsumer(this, 0));
            }
        }
        return audioRenderer;
    }

    private AudioTrack getAudioTrack() {
        // Null when the audio track's MIME type is unknown; hasAudio is not checked here.
        AudioTrack audioTrack = null;
        MediaTrackInfo track = getSourceHolder().getAudioTrack();
        if (track.isKnownMime()) {
            audioTrack = track.getAudioTrack();
        }
        return audioTrack;
    }

    private Long getEndPositionUs() {
        // startUs plus the starting offset scaled by toDstScaledUs; the result is cached as
        // sourceOffsetUs.
        return getStartUs() + toDstScaledUs(getStartingOffsetUs());
    }

    private void logDurations() {
        float srcDurationSec = getSrcDurationSec();
        float dstDurationSec = getDstDurationSec();
        // The ratio is source duration over destination duration, so a source twice as long as its
        // destination logs 2.0.
        logInfo("srcDuration: ", srcDurationSec, "; dstDuration: ", dstDurationSec, "; speedRatio: ", srcDurationSec / dstDurationSec);
    }

    private long toDstScaledUs(long nsElapsedTimeUs) {
        // The reverse direction of toSourceTimeUs without the interpolator: the time is taken
        // relative to the destination duration, then scaled by the source duration.
        float dstDurationSec = getDstDurationSec();
        return toScaledUs(ConvertUtils.nanosToMillis(nsElapsedTimeUs) / dstDurationSec);
    }

    /**
     * Static bridges that let PreviewConsumer and PreviewTask reach this class's private members.
     */
    public static void applyAudioOffsetFor(PreviewSource source, AudioRenderer audioRenderer) {
        source.applyAudioOffset(audioRenderer);
    }

    public static void applyVideoOffsetFor(PreviewSource source, VideoDecoder videoDecoder) {
        source.applyVideoOffset(videoDecoder);
    }

    public static VideoDecoder requestVideoDecoder(PreviewSource source) {
        return source.createVideoDecoder();
    }

    public static Long requestEndPosition(PreviewSource source) {
        return source.getEndPositionUs();
    }

    public static void requestDurationLog(PreviewSource source) {
        source.logDurations();
    }

    public static AudioTrack requestAudioTrack(PreviewSource source) {
        return source.getAudioTrack();
    }

    public static PreviewAsset requestSourceHolder(PreviewSource source) {
        return source.createSourceHolder();
    }

    public static AudioRenderer requestAudioDecoder(PreviewSource source) {
        return source.createAudioDecoder();
    }

    private long toScaledUs(float timeMillis) {
        return ConvertUtils.floatToNanos(getSrcDurationSec() * timeMillis);
    }

    private float interpolate(float timeMillis) {
        return scaleInterpolator.getInterpolation(timeMillis);
    }

    private long toDstUs(float timeMillis) {
        return ConvertUtils.floatToNanos(getDstDurationSec() * interpolate(timeMillis));
    }

    public long getSourceStartUs() {
        // Trim start plus starting offset; for example, 1,000,000 and 250,000 us give 1,250,000
        // us. PreviewController waits for this value and anchors its clock to it.
        return getTrimStartUs() + getStartingOffsetUs();
    }

    public long toAbsolutePositionUs(long nsElapsedTimeUs) {
        // Adds the time mapped by convertPosition to the source start.
        return getSourceStartUs() + convertPosition(nsElapsedTimeUs);
    }

    public void prepareNextFrames() {
        TaskExecutor.consumeIfNonNull(getVideoDecoder(), new OpcodeDispatcher(17));
        TaskExecutor.consumeIfNonNull(getAudioDecoder(), new OpcodeDispatcher(18));
    }

    public long getSourceEndUs() {
        // Trim start plus destination duration, without the starting offset; for example,
        // 1,000,000 + 3,000,000 = 4,000,000 us.
        return getTrimStartUs() + getDstDurationUs();
    }

    public boolean hasAudio() {
        Interpolator2 interpolator = getInterpolator();
        // Needs an interpolator from setScaleInterpolator with a positive value at 0, plus an
        // audio track of known MIME type; before setScaleInterpolator it is always false.
        return interpolator != null && interpolator.getInterpolation(0.0f) > 0.0f && getSourceHolder().getAudioTrack().isKnownMime();
    }

    @NonNull
    public PreviewState getState() {
        return state.get();
    }

    public void waitForStart() {
        // Waits at most 10 ms. If the condition is still closed, SelectingRunnable takes over with
        // the condition, traced under this class tag.
        if (! startCondition.block(10L)) {
            TaskExecutor.traceRun(TAG, "waitForStart", new SelectingRunnable(startCondition, 2));
        }
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    public float getSrcDurationSec() {
        return ConvertUtils.nanosToMillis(srcDurationUs);
    }

    public long getSrcDurationUs() {
        return srcDurationUs;
    }

    public long getStartUs() {
        return startUs;
    }

    public long getTrimStartUs() {
        return trimStartUs;
    }

    public long getStartingOffsetUs() {
        return startingOffsetUs;
    }

    @Override
    @NonNull
    public String getLogTag() {
        return TAG;
    }

    public long getSourceOffsetUs() {
        return sourceOffsetUs.get();
    }

    public float getDstDurationSec() {
        return ConvertUtils.nanosToMillis(dstDurationUs);
    }

    public long getDstDurationUs() {
        return dstDurationUs;
    }

    @Nullable
    public VideoDecoder getVideoDecoder() {
        return videoDecoder.get();
    }

    boolean renderAudioFrame(@NonNull PreviewDecoder previewDecoder) {
        boolean rendered = false;
        // False without audio. FALSE is also the fallback given to combineOrDefault for the
        // decoder and audio track pair.
        if (hasAudio()) {
            rendered = (Boolean) TaskExecutor.combineOrDefault(getAudioDecoder(), getAudioTrackHandle(), (decoder, track) -> renderAudio(previewDecoder, decoder, track),Boolean.FALSE);
        }
        return rendered;
    }

    boolean renderVideoFrame(@NonNull PreviewDecoder previewDecoder) {
        return (Boolean) TaskExecutor.combineOrDefault(getVideoDecoder(), getOutputSurface(), (decoder, surface) -> renderVideo(previewDecoder, decoder, surface), Boolean.FALSE);
    }

    public boolean isAudioReady() {
        // Asks the asset holder for its readiness; no audio-specific check is made.
        return getSourceHolder().isReady();
    }

    public boolean isHalted() {
        return halted.get();
    }

    @Override
    public int getSourceIndex() {
        return sourceIndex;
    }

    public void updateShaderGroup() {
        TaskExecutor.consumeIfNonNull(getShaderGroup(), new OpcodeDispatcher(14));
    }

    public void prepare() {
        setState(PreviewState.PREPARING);
        getSourceHolder().probeVideoTrack();
        // Audio is probed only when hasAudio holds, so setScaleInterpolator must come before
        // prepare for audio to be probed.
        if (hasAudio()) {
            getSourceHolder().probeAudioTrack();
        }
        setState(PreviewState.PREPARED);
    }

    public void release() {
        // Decoders are released first, then the asset holder. The surface and shader group are
        // dropped and the state returns to IDLE.
        logDebug("release");
        releaseDecoders();
        releaseVideo();
        outputSurface = null;
        shaderGroup = null;
        setState(PreviewState.IDLE);
    }

    public void releaseVideo() {
        sourceHolder.suspendWith(new OpcodeDispatcher(13));
    }

    public void releaseDecoders() {
        // Opened first, so a thread in waitForStart is released before the decoders are suspended.
        openStartCondition();
        videoDecoder.suspendWith(new OpcodeDispatcher(19));
        audioDecoder.suspendWith(new OpcodeDispatcher(20));
        audioTrack.suspend();
    }

    /**
     * releaseDecoders has already opened the condition and woken waiters. Closing it afterwards
     * makes the next waitForStart block until halt runs again.
     */
    public void reset() {
        logDebug("reset");
        releaseDecoders();
        // Clearing the flag lets the next halt take effect again.
        halted.set(false);
        startCondition.close();
    }

    /**
     * Makes a stopped source playable again: its decoders are released and it counts as prepared,
     * since the probed tracks are kept.
     */
    public void restart() {
        reset();
        setState(PreviewState.PREPARED);
    }

    public void prepareFrames() {
        TaskExecutor.consumeIfNonNull(getVideoDecoder(), new OpcodeDispatcher(15));
        TaskExecutor.consumeIfNonNull(getAudioDecoder(), new OpcodeDispatcher(16));
    }

    public void openStartCondition() {
        startCondition.open();
    }

    public void setShaderGroup(@Nullable GlShaderGroup shaderGroup) {
        this.shaderGroup = shaderGroup;
    }

    public void setLayoutType(@NonNull LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public void setOutputSurface(@NonNull SurfaceWrapper outputSurface) {
        logDebug("setOutputSurface: ", outputSurface);
        this.outputSurface = outputSurface;
    }

    @NonNull
    public PreviewAsset getSourceHolder() {
        return sourceHolder.get();
    }

    public void setState(@NonNull PreviewState state) {
        // Logs only when the value actually changes.
        if (this.state.getAndSet(state) != state) {
            logDebug("Set state: ", state);
        }
    }

    @Nullable
    public AudioRenderer getAudioDecoder() {
        return audioDecoder.get();
    }

    public boolean compareAndSetState(@NonNull PreviewState expect, @NonNull PreviewState state) {
        // Logs only when the swap took place.
        boolean setState = this.state.compareAndSet(expect, state);
        if (setState) {
            logDebug("Set state: ", state);
        }
        return setState;
    }

    @Override
    @NonNull
    public String toString() {
        // Shows the index, the URI and the range from getSourceStartUs to getSourceEndUs.
        return "sourceIdx: " + sourceIndex + "; " + uri + " [" + getSourceStartUs() + "-" + getSourceEndUs() + "]";
    }

    @Nullable
    public AudioTrack getAudioTrackHandle() {
        return audioTrack.get();
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void setInterpolator(@NonNull Interpolator2 scaleInterpolator) {
        this.scaleInterpolator = scaleInterpolator;
        // PreviewTask index 0 is run through Log.runIfEnabled, and its run logs the durations and
        // speed ratio.
        Log.runIfEnabled(new PreviewTask(this, 0));
    }

    public long getPlayTimeUs() {
        // Timeline start plus source duration; for example, 1,000,000 + 4,000,000 = 5,000,000 us.
        return getStartUs() + getSrcDurationUs();
    }

    public void setStartingOffsetUs(long startingOffsetUs) {
        // An unchanged offset keeps the cache; a new one suspends sourceOffsetUs so the next
        // getSourceOffsetUs recomputes it.
        if (this.startingOffsetUs != startingOffsetUs) {
            this.startingOffsetUs = startingOffsetUs;
            sourceOffsetUs.suspend();
            logDebug("setStartingOffsetUs: ", startingOffsetUs);
        }
    }

    @Nullable
    public GlShaderGroup getShaderGroup() {
        return shaderGroup;
    }

    public void halt(@NonNull PreviewState state) {
        // Only the first call after construction or reset acts. PREPARED or PLAYING becomes the
        // given state, any other state is kept, and the start condition opens; for example,
        // PLAYING halted with PAUSED becomes PAUSED, while IDLE stays IDLE.
        if (halted.compareAndSet(false, true)) {
            compareAndSetState(PreviewState.PREPARED, state);
            compareAndSetState(PreviewState.PLAYING, state);
            openStartCondition();
        }
    }

    @NonNull
    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setScaleInterpolator(@NonNull Interpolator2 scaleInterpolator) {
        // Stores into interpolator, the field that getInterpolator and hasAudio read.
        this.interpolator = scaleInterpolator;
    }

    @Nullable
    public SurfaceWrapper getOutputSurface() {
        return outputSurface;
    }

    @Nullable
    public Interpolator2 getInterpolator() {
        return interpolator;
    }
}
