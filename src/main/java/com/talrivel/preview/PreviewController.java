/*
 * Plays a list of PreviewSource clips one after another and keeps one shared playback clock for
 * them. prepare, play, pause, stop and release move the player state, and pause, stop and release
 * also halt every source through notifySources. startSource prepares a source if needed, may sleep
 * until its start time on the clock, then opens its start condition and makes it the active
 * source. The first frame rendered after resetPts anchors the clock, and onFrameRendered keeps the
 * last presented time so that pause can report it. Most accesses to the sources list lock on the
 * list itself.
 */
package com.talrivel.preview;

import android.media.MediaFormat;
import android.os.SystemClock;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

public class PreviewController {

    protected final String tag = Log.getObjectTag(this);

    /**
     * Player-level state, changed only through setPlayerState and separate from each source's own
     * state.
     */
    private volatile PreviewState state = PreviewState.IDLE;

    private final ArrayList<PreviewSource> sources = new ArrayList<>();

    /**
     * Index of the source started last. It is -1 until startSource succeeds and again after reset,
     * and startSource returns early when asked for this index.
     */
    private volatile int currentIndex = -1;

    /**
     * Source that playSource made active last; prepareNext compares asset holders against it.
     */
    private volatile PreviewSource activeSource = null;

    /**
     * Position that getPositionUs reports while PREPARING, PREPARED or PAUSED; reset clears it.
     */
    private long pausedPositionUs = 0L;

    /**
     * Running sum of the destination durations of the sources prepared so far in the current
     * prepare call.
     */
    private final AtomicLong preparedCount = new AtomicLong(0L);

    /**
     * Total destination duration of all sources, set by prepare and cleared by stop.
     */
    private long prepareOffsetUs = 0L;

    /**
     * Realtime in nanoseconds at which playback position zero would fall; 0 means the clock is not
     * anchored.
     */
    private final AtomicLong basePtsNanos = new AtomicLong(0L);

    /**
     * Last presented time in microseconds from onFrameRendered; 0 means no frame has been saved
     * since resetPts.
     */
    private final AtomicLong pauseBasePts = new AtomicLong(0L);

    /**
     * Starts a prepared source, first waiting until its start position
     * when the playback clock is already running
     */
    private boolean playSource(@NonNull PreviewSource source) {
        boolean started = false;
        if (! source.isAudioReady()) {
            Log.error(tag, source.getLogPrefix(), "Need preparing");
        }
        else {
            source.prepareNextFrames();
            long currentPTS = getElapsedUs();
            // A clock of 0 is not anchored yet, so the first source plays at once without waiting.
            if (currentPTS > 0) {
                // Milliseconds until the source start on the clock, minus a 35 ms lead. For
                // example, a start of 2,000,000 us at a clock of 1,500,000 us gives 500 - 35 = 465
                // ms of sleep.
                long delay = ((source.getSourceStartUs() - currentPTS) / 1000) - 35L;
                if (delay > 0) {
                    Log.warn(tag, source.getLogPrefix(), "delay before play (ms): ", delay);
                    SystemClock.sleep(delay);
                }
                else {
                    // A late source is only logged and still starts below.
                    Log.error(tag, source.getLogPrefix(), "start play timeout (ms): ", delay);
                }
            }
            Log.debug(tag, source.getLogPrefix(), "PLAY START: CurrentPTS: ", currentPTS, "; MovieInfo: ", source);
            // A source already halted returns false and is not made active. Only the condition is
            // opened here; the halted flag is left alone.
            started = ! source.isHalted();
            if (started) {
                source.openStartCondition();
                activeSource = source;
            }
        }
        return started;
    }

    /**
     * Halts every source under the list lock. halt acts only once per source until that source is
     * reset, so repeated calls have no further effect.
     */
    private void notifySources(@NonNull PreviewState playerState) {
        synchronized (sources) {
            for (PreviewSource source : sources) {
                source.halt(playerState);
            }
        }
    }

    @NonNull
    private PreviewState getState() {
        return state;
    }

    /**
     * Any state other than PAUSED, IDLE, STOPPED and ERROR counts as active.
     */
    private boolean isActive() {
        switch (getState()) {
            case PAUSED, IDLE, STOPPED, ERROR:
                return false;
            default:
                return true;
        }
    }

    /**
     * Any Throwable, Errors included, is rethrown as IllegalStateException, so prepare stops at
     * the first failing source and ensurePrepared never returns false.
     */
    private void prepareSource(@NonNull PreviewSource source) {
        try {
            source.prepare();
        } catch (Throwable e) {
            Log.error(tag, "Fail prepare: ", source);
            throw new IllegalStateException(e);
        }
    }

    private void resumeIfActive() {
        // Stores the last PTS saved by onFrameRendered as the paused position. With no frame
        // rendered since resetPts (0), the paused position kept from the seek stays.
        if (isActive()) {
            long pausedTimeUs = getPauseBasePts();
            if (pausedTimeUs > 0L) {
                setPausedPositionUs(pausedTimeUs);
            }
        }
    }

    /**
     * Replaces the list contents under its lock; currentIndex, activeSource and the clock are left
     * unchanged.
     */
    public void setSources(@NonNull Collection<PreviewSource> sources) {
        synchronized (this.sources) {
            this.sources.clear();
            this.sources.addAll(sources);
        }
    }

    public void setPausedPositionUs(long pausedPositionUs) {
        Log.info(tag, "setPausedPositionUs: ", pausedPositionUs);
        this.pausedPositionUs = pausedPositionUs;
    }

    protected void setPlayerState(@NonNull PreviewState state) {
        if (this.state != state) {
            this.state = state;
            Log.info(tag, "setPlayerState: ", state);
        }
    }

    public boolean startSource(int current) {
        // Returns true for the current index without checking whether that source has been halted
        // since.
        if (currentIndex == current) {
            return true;
        }
        PreviewSource source = getSource(current);
        // Halted is checked again after ensurePrepared because a pause or stop that arrives while
        // the source is being prepared halts it. ensurePrepared reports failure by throwing, not
        // by returning false.
        if (source != null && ! source.isHalted() && ensurePrepared(source) && ! source.isHalted() && playSource(source)) {
            currentIndex = current;
            return true;
        }
        Log.warn(tag, "Skip starting: ", source);
        return false;
    }

    public void stop() {
        // STOPPED is set only from an active state, but the sources are halted and the clock is
        // cleared in every state.
        if (isActive()) {
            setPlayerState(PreviewState.STOPPED);
        }
        notifySources(PreviewState.STOPPED);
        prepareOffsetUs = 0L;
        resetPts();
    }

    /**
     * Microseconds since the anchored base. For example, a base of 5,000,000,000 ns and a realtime
     * of 7,500,000,000 ns give 2,500,000 us; while unanchored it returns 0.
     */
    public long getElapsedUs() {
        long pts = basePtsNanos.get();
        long elapsedUs = 0L;
        if (pts > 0L) {
            long time = SystemClock.elapsedRealtimeNanos();
            elapsedUs = (time - pts) / 1000;
        }
        return elapsedUs;
    }

    public long getPrepareOffsetUs() {
        return prepareOffsetUs;
    }

    public long getPauseBasePts() {
        return pauseBasePts.get();
    }

    @Nullable
    public PreviewSource getSource(int index) {
        synchronized (sources) {
            return index >= 0 && index < sources.size() ? sources.get(index) : null;
        }
    }

    @NonNull
    public ArrayList<PreviewSource> getSources() {
        return sources;
    }

    /**
     * Derived from the current position passed through ConvertUtils.millisToSeconds, not from the
     * source durations.
     */
    public long getDurationMs() {
        long positionUs = getPositionUs();
        return ConvertUtils.millisToSeconds(positionUs);
    }

    /**
     * PLAYING reads the live clock; PREPARING, PREPARED and PAUSED return the stored paused
     * position; every other state reports 0.
     */
    public long getPositionUs() {
        long timeUs;
        PreviewState playerState = getState();
        switch (playerState) {
            case PLAYING -> timeUs = getElapsedUs();
            case PREPARING, PREPARED, PAUSED -> timeUs = pausedPositionUs;
            default -> timeUs = 0L;
        }
        return timeUs;
    }

    public boolean hasSources() {
        return ! CollectionUtils.isEmpty(sources);
    }

    @CallSuper
    protected boolean ensurePrepared(@NonNull PreviewSource source) {
        boolean isReady = source.isAudioReady();
        if (! isReady) {
            prepareSource(source);
        }
        return true;
    }

    /**
     * Backdates the base so getElapsedUs returns sourceStartPTS at once. For example, a realtime
     * of 10,000,000,000 ns and a start of 2,000,000 us give a base of 8,000,000,000 ns.
     */
    public void initBasePTS(long sourceStartPTS) {
        long newBasePTS = SystemClock.elapsedRealtimeNanos() - (1000L * sourceStartPTS);
        basePtsNanos.set(newBasePTS);
        Log.info(tag, "initBasePTS: ", newBasePTS, "; Offset: ", sourceStartPTS);
    }

    /**
     * Only logs here and changes no player state.
     */
    public void onOutputFormatChanged(@NonNull PreviewSource source, @NonNull MediaTrackInfo trackInfo, @NonNull MediaFormat mediaFormat) {
        Log.debug(tag, source.getLogPrefix(), "onOutputFormatChanged");
    }

    public void onPrepareFirstFrame(@NonNull PreviewSource source, @NonNull MediaTrackInfo mediaTrackInfo) {
        Log.debug(tag, source.getLogPrefix(), "onPrepareFirstFrame");
    }

    @CallSuper
    public void onRenderedFirstFrame(@NonNull PreviewSource source, @NonNull MediaTrackInfo mediaTrackInfo) {
        Log.debug(tag, source.getLogPrefix(), "onRenderedFirstFrame");
        long elapsedUs = getElapsedUs();
        // Only the first rendered frame after resetPts anchors the clock; later frames leave it
        // unchanged. A frame drawn while not playing leaves the player prepared at its position;
        // a playing player stays PLAYING, so getPositionUs reads the clock just anchored.
        if (elapsedUs == 0) {
            initBasePTS(source.getSourceStartUs());
            if (! getState().isPlaying()) {
                setPlayerState(PreviewState.PREPARED);
            }
        }
    }

    public void onFrameRendered(@NonNull PreviewSource source, @NonNull MediaTrackInfo mediaTrackInfo, long currentTimeUs) {
        // Video frames always update the saved time. Audio frames update it only when the source
        // has no video decoder, so audio never overrides video.
        boolean shouldSavePTS = mediaTrackInfo.isVideo() || ObjectUtils.isNull(source.getVideoDecoder());
        if (shouldSavePTS) {
            pauseBasePts.set(currentTimeUs);
        }
    }

    /**
     * Delegates to PreviewSource.reset, which releases the decoders and re-arms the halted flag
     * and the start condition.
     */
    public void onReset(@NonNull PreviewSource source, @NonNull MediaTrackInfo mediaTrackInfo) {
        Log.debug(tag, source.getLogPrefix(), "onReset");
        source.reset();
    }

    public void pause() {
        if (isActive()) {
            // The position is captured before the switch to PAUSED, because resumeIfActive does
            // nothing once isActive is false.
            resumeIfActive();
            setPlayerState(PreviewState.PAUSED);
        }
        notifySources(PreviewState.PAUSED);
    }

    public void play() {
        // Only changes state; a source starts playing through startSource.
        setPlayerState(PreviewState.PLAYING);
    }

    public void prepare() {
        // An exception from prepareSource leaves the player in PREPARING, with the remaining
        // sources unprepared.
        setPlayerState(PreviewState.PREPARING);
        long totalDuration = 0L;
        prepareOffsetUs = 0L;
        preparedCount.set(0L);
        synchronized (sources) {
            for (PreviewSource source : sources) {
                totalDuration += source.getDstDurationUs();
            }
            // The total is fixed before any source is prepared. For example, durations of
            // 3,000,000 and 2,000,000 us give 5,000,000, while preparedCount then reaches
            // 3,000,000 and then 5,000,000.
            prepareOffsetUs = totalDuration;
            for (PreviewSource source : sources) {
                prepareSource(source);
                preparedCount.addAndGet(source.getDstDurationUs());
            }
        }
        setPlayerState(PreviewState.PREPARED);
    }

    public void prepareNext(@Nullable PreviewSource source, boolean isFirst) {
        // Frames are queued only for the first upcoming source, and only when its asset holder
        // differs by reference from the active source's.
        if (source != null && ensurePrepared(source) && isFirst) {
            PreviewSource activeSource = this.activeSource;
            boolean sameVideo = activeSource != null &&
                    (activeSource.getSourceHolder() == source.getSourceHolder());
            if (! sameVideo) {
                source.prepareNextFrames();
            }
            else {
                Log.warn(tag, source.getLogPrefix(), "Skip prepareNext for same video");
            }
        }
    }

    public void release() {
        Log.debug(tag, "release");
        // stop halts the sources and clears the clock before they are released.
        stop();
        synchronized (this) {
            // Sets IDLE while holding this object's monitor, then releases and drops every source
            // under the list lock.
            setPlayerState(PreviewState.IDLE);
            synchronized (sources) {
                for (PreviewSource source : sources) {
                    source.release();
                }
                sources.clear();
            }
        }
    }

    public void reset() {
        // Returns to no current source, an unanchored clock and a zero paused position, while the
        // player state itself is kept.
        currentIndex = -1;
        resetPts();
        pausedPositionUs = 0L;
        synchronized (sources) {
            for (PreviewSource source : sources) {
                source.reset();
            }
        }
    }

    public void resetPts() {
        Log.info(tag, "resetPts");
        // With both values at 0, the next onRenderedFirstFrame re-anchors the clock and
        // resumeIfActive keeps the stored paused position.
        basePtsNanos.set(0L);
        pauseBasePts.set(0L);
    }
}
