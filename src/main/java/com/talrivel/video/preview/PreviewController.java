/*
 * Drives a preview player for a segment track: an audio controller plays the track's alternate
 * segments, a video decoder plays its main segments, and photos are rendered into the preview
 * view. Preparation, seeking, segment switching and cleanup run as tasks on one single-threaded
 * worker executor, so they run one at a time in the order they were posted. Three atomic flags
 * record whether audio, video and photos are ready, and onPreparedCheck moves PREPARING to
 * PREPARED only once all three are set, then either starts playback or redraws the current frame
 * depending on the play request. A BeatScheduler built from the track's boundaries reports beats,
 * which select the next video segment to start, while decoder callbacks in the inner listener
 * record the running source and play or pause both players. Each state change goes through
 * setState, which posts a StateChangedEvent only when the value actually changes.
 */
package com.talrivel.video.preview;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.LongConsumer;
import com.talrivel.preview.AudioPreviewController;
import com.talrivel.preview.SurfaceWrapper;
import com.talrivel.preview.ArgDispatcher;
import com.talrivel.preview.PreviewView;
import com.talrivel.preview.PreviewState;
import com.talrivel.preview.PreviewSource;
import com.talrivel.preview.VideoTrackDecoder;
import com.talrivel.transcoder.domain.ArgConsumer;
import com.talrivel.transcoder.domain.IndexedConsumer;
import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.activities.previewsegment.created.ActionRouter;
import com.talrivel.video.activities.previewsegment.timeline.TimelineCallback;
import com.talrivel.video.activities.previewvideo.CleanupDispatcher;
import com.talrivel.video.controllers.notifications.CallbackAction;
import com.talrivel.video.core.BeatInfo;
import com.talrivel.video.core.BeatScheduler;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.db.processors.DispatchAdapter;
import com.talrivel.video.fragments.selected.SelectedMapper;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transcoder.VideoTranscoder;
import com.utils.CollectionUtils;
import com.utils.ObjectUtils;
import com.utils.Log;
import com.utils.ScaleType;
import com.utils.ConvertUtils;
import com.utils.UriUtils;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;
import com.utils.executor.LazyValue;
import com.utils.executor.AsyncLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Controller for handling video and audio playback within a preview context.
 * Uses singleton pattern via LazyValue for lazy initialization.
 * Manages the audio and video players and the photo preparation of media tracks.
 */
public class PreviewController {

    private static final String logTag = Log.getClassTag( PreviewController.class );
    /**
     * Audio and video players are held in LazyValue holders and fetched through getAudioPlayer and
     * getMoviePlayer; releaseInternal and clearPlayers hand them to suspendWith rather than
     * nulling the fields, so the fields themselves stay final.
     */
    private final LazyValue<AudioPreviewController> audioPlayerHolder;
    private final LazyValue<VideoTrackDecoder> moviePlayerHolder;
    /**
     * Each readiness flag is set by its own preparation step (prepareAudio, prepareVideo,
     * renderPhotos) and cleared by prepareMedia on a track change, by the reset helpers and by
     * releasePlayers; player tasks are passed to runIfSet together with the matching flag.
     */
    private final AtomicBoolean audioPrepared = new AtomicBoolean( false );
    private final AtomicBoolean videoPrepared = new AtomicBoolean( false );
    private final AtomicBoolean photoPrepared = new AtomicBoolean( false );
    /**
     * Set when prepareMedia receives a different track object or when invalidate is called, and
     * consumed by a single compareAndSet in prepareMedia, so one change forces exactly one forced
     * re-preparation.
     */
    private final AtomicBoolean mediaChanged = new AtomicBoolean( false );
    /**
     * Read in onPreparedCheck and onDecoderStarted to choose between playing and pausing once a
     * player is ready, so it must be set before preparation completes for playback to start on its
     * own.
     */
    private final AtomicBoolean playRequested = new AtomicBoolean( false );
    /**
     * Last requested or saved position in milliseconds; prepareAudio and prepareVideo apply it as
     * the paused position, and pausePlayers overwrites it with the decoder position on every
     * pause.
     */
    private final AtomicLong seekPosMs = new AtomicLong( 0L );
    /**
     * Source the decoder last reported as started; onDecoderStarted sets it and onDecoderStopped
     * clears it, and waitSegmentStarted polls it from the worker thread, which is why it is
     * atomic.
     */
    private final AtomicReference<PreviewSource> currentMovie = new AtomicReference<>( null );
    private final LazyValue<PlaybackListener> listenerHolder;

    // Executor for preview thread management.
    private static final ExecutorService workerExecutor =
            Executors.newFixedThreadPool( 1, PreviewController::newPreviewThread );
    // Singleton instance holder.
    private static final LazyValue<PreviewController> instanceHolder = LazyValue.of( new DispatchAdapter( 22 ) );
    /**
     * Held weakly so this long-lived controller does not keep a view reachable after its screen is
     * gone; every reader goes through getPlayerView and must cope with null.
     */
    private @Nullable WeakReference<PreviewView> playerViewRef;
    /**
     * Compared by reference in prepareMedia and playSegment, so an equal but separate SegmentTrack
     * object counts as a different track.
     */
    private @Nullable SegmentTrack mediaPlayInfo;
    /**
     * Created in initSourceTimer from the track's beat boundaries and dropped in resetInternal;
     * every use goes through a null check because no timer exists before the first valid
     * preparation.
     */
    private BeatScheduler sourceTimer = null;
    /**
     * Written only through setState, which skips equal values and posts the change event.
     */
    private PreviewState state = PreviewState.IDLE;

    // Private constructor for Singleton pattern
    private PreviewController() {
        this.audioPlayerHolder = LazyValue.of( new DispatchAdapter( 21 ) );
        this.moviePlayerHolder = LazyValue.of( new PreviewResultCallable( 0, this ) );
        this.listenerHolder = LazyValue.of( new PreviewResultCallable( 1, this ) );
    }

    /**
     * Public static forwarder to the private method of the same name, giving code outside the
     * class a static entry point; the other methods ending in "Of" follow the same pattern with
     * their own arguments.
     */
    public static void startAudioOf( PreviewController controller ) {
        controller.startAudio();
    }

    /**
     * requireNonNull throws on the calling thread, so a missing player fails where the call was
     * made instead of inside a task on the worker thread.
     */
    private static void postDecoderTask( VideoTrackDecoder moviePlayer ) {
        Objects.requireNonNull( moviePlayer );
        workerExecutor.execute( new PlayerActionRunnable( 1, moviePlayer ) );
    }

    public static void startPreparingOf( PreviewController controller ) {
        controller.startPreparing();
    }

    /**
     * The position is in microseconds and is stored as the decoder's paused position, so it takes
     * effect when playback resumes rather than moving a running player.
     */
    private void seekMovie( long positionUs ) {
        getMoviePlayer().setPausedPositionUs( positionUs );
    }

    private void seekAudio( long positionUs ) {
        getAudioPlayer().setPausedPositionUs( positionUs );
    }

    public static void pauseMovieOf( PreviewController controller ) {
        controller.pauseMovie();
    }

    /**
     * Retrieves or creates the PlaybackListener instance.
     *
     * @return The playback listener.
     */
    @NonNull
    private VideoTrackDecoder.DecoderListener getPlaybackListener() {
        return listenerHolder.get();
    }

    /**
     * Applies the stored seek position to the preview players
     * and updates the player statuses accordingly.
     */
    private void applySeekPosition() {
        // The position is read once up front; pausing below overwrites seekPosMs with the
        // decoder's current position, so this local copy is what keeps the requested value.
        final long positionMs = getSeekPosMs();

        // If there's no media info, skip setting the seek position.
        if( ObjectUtils.isNull( getMediaPlayInfo() ) ) {
            Log.warn( logTag, "Skip setSeekPosMs: ", "mediaPlayInfo is null" );
            return;
        }

        // If currently playing, pause playback and set the seek position.
        final PreviewState previewState = getState();
        if( previewState.isPlaying() ) {
            pausePlayback();
            // Puts the requested position back after pausePlayback stored the decoder position,
            // for example a seek to 12000 ms while playing at 3000 ms ends with seekPosMs at
            // 12000, not 3000.
            setSeekPosition( positionMs );
        }

        // If in a state that supports seeking (paused, prepared, preparing),
        // run the seek runnables on the video and audio players.
        final PreviewState currentState = getState();
        if( currentState.isPaused() || currentState.isPrepared() || currentState.isPreparing() ) {
            // Converted once and shared by both seek tasks so audio and video move to the same
            // position; each task runs only if its player is marked prepared.
            final long pos = ConvertUtils.secondsToMillis( positionMs );
            TaskExecutor.runIfSet( videoPrepared, new SeekRunnable( this, pos, 0 ) );
            TaskExecutor.runIfSet( audioPrepared, new SeekRunnable( this, pos, 1 ) );
        } else {
            Log.warn( logTag, "Skip setSeekPosMs: ", currentState );
        }

        // The state captured before pausing decides the request, so a seek during playback keeps
        // playback requested, while a seek from a paused or prepared preview clears any earlier
        // request.
        setPlayRequested( previewState.isPlaying() );

        // Schedule another start task after updating positions.
        scheduleStartTask();
    }

    public static void prepareMediaOf( PreviewController controller, SegmentTrack segmentTrack ) {
        controller.prepareMedia( segmentTrack );
    }

    /**
     * Provides the lazily created video player
     * used for handling video playback in the preview context.
     *
     * @return The video player instance.
     */
    @NonNull
    private VideoTrackDecoder getMoviePlayer() {
        return moviePlayerHolder.get();
    }

    /**
     * Requests playback and schedules a start task if not already playing.
     */
    private void requestPlay() {
        // The request is recorded before the check so that a start task already queued, or a
        // preparation that finishes later, sees it; when already playing nothing else is queued.
        setPlayRequested( true );

        // If not already playing, schedule start.
        if( !getState().isPlaying() ) {
            scheduleStartTask();
        }
    }

    public static void notifySegmentChangeOf( BeatInfo beatInfo, MediaSegment segment, PreviewController controller ) {
        controller.notifySegmentChange( segment, beatInfo );
    }

    /**
     * Both the video decoder and the audio controller are passed here, so both are of the
     * com.talrivel.preview.PreviewController type, which is distinct from this class despite the
     * shared simple name.
     */
    private void initSeekPos( @NonNull com.talrivel.preview.PreviewController player, int index, long positionMs ) {
        TaskExecutor.traceRun( logTag, Log.lazy( "[", index, "] ", "initSeekPos: ", positionMs ),
                new SeekPosRunnable( positionMs, index, player, 2 ) );
    }

    private void resumeWithView( PreviewView previewView ) {
        bindPlayerView( previewView );
        previewView.onResume();
    }

    public static void onBeatStartedOf( PreviewController controller, BeatInfo beatInfo ) {
        controller.onBeatStarted( beatInfo );
    }

    /**
     * Posts a start task to the worker executor.
     */
    private void scheduleStartTask() {
        // Runs on the single worker thread after any preparation or seek tasks already queued, so
        // the start sees their results.
        workerExecutor.execute( new PreviewDispatchRunnable( 11, this ) );
    }

    private static void startTimer( long positionMs, BeatScheduler scheduler ) {
        Log.debug( logTag, "startIfReady" );
        // stop is called before start, so a scheduler that is already running is restarted at
        // positionMs instead of being started a second time.
        scheduler.stop();
        scheduler.start( positionMs );
    }

    public static void finishIfActiveOf( PreviewController controller ) {
        controller.finishIfActive();
    }

    private void startTimerAt( long positionMs ) {
        // Does nothing when no timer has been built yet, for example before the first valid
        // prepareMedia.
        TaskExecutor.consumeIfNonNull( sourceTimer, new LongConsumer( positionMs, 4 ) );
    }

    public static void clearPlayersOf( PreviewController controller ) {
        controller.clearPlayers();
    }

    /**
     * Waits until shortly before the segment's start, then binds its output surface
     * and starts it on the video player.
     */
    private static Boolean tryStartSegment( int index, PreviewView previewView, VideoTrackDecoder moviePlayer ) {
        // A null source, for example an index past the last segment, skips all of the steps below
        // and yields FALSE.
        PreviewSource source = moviePlayer.getSource( index );
        if( ObjectUtils.isNotNull( source ) ) {
            if( source.getState().isStopped() ) {
                // A source stopped earlier is restarted before its timing is read, so an already
                // used segment can be shown again.
                source.restart();
            }
            long startUs = source.getStartUs();
            long positionUs = moviePlayer.getPositionUs();
            // A position of zero or less starts the segment at once; only a running decoder waits
            // for the segment's start.
            if( positionUs > 0L ) {
                // Wakes the thread 500 ms before the segment should begin; if the converted gap is
                // 2000, the thread sleeps 1500 ms, and a gap of 500 or less gives no sleep at all.
                long sleepMs = ConvertUtils.millisToSeconds( startUs - positionUs ) - 500L;
                if( sleepMs > 0L ) {
                    Log.warn( logTag, "[", index, "] ", "sleep before startNextSegment (ms): ", sleepMs );
                    SystemClock.sleep( sleepMs );
                    // The source may have been stopped by another thread during the sleep, so it
                    // is checked again and the position re-read before starting.
                    if( source.getState().isStopped() ) {
                        Log.warn( logTag, "[", index, "] ", "Skip next segment (stopped)" );
                        return Boolean.FALSE;
                    }
                    positionUs = moviePlayer.getPositionUs();
                }
            }
            // Only a decoder position still inside the source's range starts it; a position past
            // getSourceEndUs means the segment was missed and it is skipped.
            if( positionUs <= source.getSourceEndUs() ) {
                // The view is resumed before its output surface is requested, and a missing
                // surface ends the attempt with FALSE instead of starting a source with nowhere to
                // draw.
                previewView.onResume();
                SurfaceWrapper outputSurface = previewView.getOutputSurface( index );
                if( ObjectUtils.isNull( outputSurface ) ) {
                    Log.warn( logTag, "[", index, "] ", "Skip next segment: ", "outputSurface is null" );
                    return Boolean.FALSE;
                }
                source.setOutputSurface( outputSurface );
                return moviePlayer.startSource( index );
            }
            Log.warn( logTag, "[", index, "] ", "Skip next segment: ", "out of range" );
        }
        return Boolean.FALSE;
    }

    public static void postAudioTaskOf( AudioPreviewController audioPlayer ) {
        postAudioTask( audioPlayer );
    }

    /**
     * Determines if the preparation steps for audio, video, and photo
     * are all completed.
     *
     * @return <code>true</code> if audio, video, and photo have been prepared,
     *         <code>false</code> otherwise.
     */
    private boolean isAllPrepared() {
        // photoPrepared is set true only in renderPhotos, so playback and redraw also wait until
        // the photo step has finished.
        return audioPrepared.get() && videoPrepared.get() && photoPrepared.get();
    }

    private Boolean startSegment( int index, PreviewView previewView ) {
        // A missing movie player yields FALSE, which switchToSegment treats as a skipped segment.
        return TaskExecutor.mapOrDefault( getMoviePlayer(), moviePlayer -> tryStartSegment( index, previewView, moviePlayer ), Boolean.FALSE );
    }

    public static void startMovieOf( PreviewController controller ) {
        controller.startMovie();
    }

    private static void bindDecoder( VideoTrackDecoder moviePlayer, PreviewView previewView ) {
        previewView.setPlayer( moviePlayer );
    }

    /**
     * Creates a new thread for the preview executor.
     *
     * @param runnable The runnable to be executed.
     * @return The newly created Thread.
     */
    private static Thread newPreviewThread( Runnable runnable ) {
        return new Thread( runnable, "PreviewExecutor" );
    }

    public static void startTimerAtOf( PreviewController controller, long positionMs ) {
        controller.startTimerAt( positionMs );
    }

    private void attachPlayerView( PreviewView previewView ) {
        // Views are compared by identity, so attaching the current view again does nothing;
        // otherwise the old view is passed to its consumer before the reference is replaced, and
        // the decoder is then linked with the new view when both are present.
        if( getPlayerView() != previewView ) {
            TaskExecutor.consumeIfNonNull( getPlayerView(), new PlayerConsumer( 1, this ) );
            Log.info( logTag, "attachPlayerView: ", Log.getObjectTag( previewView ) );
            setPlayerView( previewView );
            TaskExecutor.ifBothPresent( getMoviePlayer(), getPlayerView(), new TwoArgDispatcher( 14 ) );
        }
    }

    /**
     * Stops ongoing playback if it is currently active.
     */
    private void stopPlaybackIfPlaying() {
        // The request is cleared first so that a preparation finishing meanwhile does not start
        // playback; stopping happens only while the state reports playing.
        setPlayRequested( false );
        if( getState().isPlaying() ) {
            pause();
            finishIfActive();
        }
    }

    public static void attachPlayerViewOf( PreviewController controller, PreviewView previewView ) {
        controller.attachPlayerView( previewView );
    }

    private void detachPlayerView( PreviewView previewView ) {
        // The player is always removed from the given view, but the reference is cleared only when
        // it is the current one, so detaching an old view leaves a newer attached view in place.
        previewView.setPlayer( null );
        if( getPlayerView() == previewView ) {
            Log.info( logTag, "detachPlayerView: ", Log.getObjectTag( previewView ) );
            clearPlayerView();
        }
    }

    // Blocks until the current source has reached the given index.
    private void waitSegmentStarted( int index ) {
        // Polls every 10 ms until the running source reaches the index or no source runs; for
        // example, waiting for index 3 while source 2 plays returns once onDecoderStarted stores
        // source 3, or at once if the decoder stops and clears it.
        for( PreviewSource source = currentMovie.get(); source != null && source.getSourceIndex() < index; source = currentMovie.get() ) {
            SystemClock.sleep( 10L );
        }
    }

    public static void seekMovieOf( PreviewController controller, long positionUs ) {
        controller.seekMovie( positionUs );
    }

    private void startAudio() {
        getAudioPlayer().play();
    }

    private void showBeatSegment( @NonNull BeatInfo beatInfo ) {
        // Hands the beat's video segment, with this controller and the beat, to a SegmentConsumer;
        // a beat without a video segment is ignored.
        TaskExecutor.consumeIfNonNull( beatInfo.getVideoSegment(), new SegmentConsumer( this, beatInfo, 0 ) );
    }

    public static void requestPlayOf( PreviewController controller ) {
        controller.requestPlay();
    }

    private void startMovie() {
        getMoviePlayer().play();
    }

    private void setPlayerView( @NonNull PreviewView previewView ) {
        playerViewRef = new WeakReference<>( previewView );
    }

    public static void stopMovieOf( PreviewController controller ) {
        controller.stopMovie();
    }

    /**
     * Called whenever a player completes its preparation. Once audio, video and photo
     * are prepared, playback starts if requested, otherwise the current frame is drawn.
     */
    private void onPreparedCheck() {
        // Only a PREPARING preview can become PREPARED; each of the three preparation steps
        // schedules a check after setting its flag, so the check that finds all three set performs
        // the move and the others just log.
        if( getState() == PreviewState.PREPARING && isAllPrepared() ) {
            setState( PreviewState.PREPARED );
            if( playRequested.get() ) {
                startPlayback();
            } else {
                // Without a play request the preview stays on the current frame, drawn at the
                // decoder's position.
                redraw();
            }
        } else {
            Log.info( logTag, "State: ", getState(), "; isPrepared: ", isAllPrepared() );
            Log.info( logTag, "audio: ", audioPrepared.get(), "; video: ", videoPrepared.get(), "; photo: ", photoPrepared.get() );
        }
    }

    private void clearPlayerView() {
        playerViewRef = null;
    }

    public static void detachPlayerViewOf( PreviewController controller, PreviewView previewView ) {
        controller.detachPlayerView( previewView );
    }

    private void onViewResumed( PreviewView previewView ) {
        bindPlayerView( previewView );
        previewView.onResume();
    }

    /**
     * Stops playback and marks the preview as finished.
     */
    private void finishIfActive() {
        // Only the four active states lead to FINISHED, so calling this from IDLE, ERROR or
        // FINISHED changes nothing and does not stop the players again.
        if( isActive() ) {
            Log.debug( logTag, "Finished" );
            stopAllPlayback();
            setState( PreviewState.FINISHED );
        }
    }

    public static void onPreparedCheckOf( PreviewController controller ) {
        controller.onPreparedCheck();
    }

    private void drawFrame( long positionMs, BeatScheduler scheduler ) {
        Log.debug( logTag, "drawFrame" );
        // The beat containing the position is found and the distance into it stored as its start
        // offset; for example position 5300 inside a beat at 5000 gives an offset of 300 ms.
        int startBeatIdx = scheduler.findBeatIndex( positionMs );
        Log.info( logTag, "drawFrame from: ", positionMs, "; startBeatIdx: ", startBeatIdx );
        BeatInfo beatInfo = scheduler.getBeatAt( startBeatIdx );
        if( ObjectUtils.isNotNull( beatInfo ) ) {
            beatInfo.setStartOffsetMs( positionMs - beatInfo.getBeatTimeMs() );
            showBeatSegment( beatInfo );
        }
    }

    private void playBeatSegment( @NonNull BeatInfo beatInfo ) {
        // Beats arriving after the preview left the active states are dropped instead of starting
        // a segment.
        if( isActive() ) {
            TaskExecutor.consumeIfNonNull( beatInfo.getVideoSegment(), new SegmentConsumer( this, beatInfo, 1 ) );
        }
    }

    public static void applySeekPositionOf( PreviewController controller ) {
        controller.applySeekPosition();
    }

    private void drawFrameAt( long positionMs ) {
        // Does nothing without a timer; the timer and position are handed to the dispatcher
        // otherwise.
        TaskExecutor.consumeIfNonNull( sourceTimer, new HighlightsDispatcher( this, positionMs, 1 ) );
    }

    /**
     * Pauses the prepared players, keeps the current position and sets the state to PAUSED.
     */
    private void pausePlayers() {
        TaskExecutor.runIfSet( audioPrepared, new PreviewDispatchRunnable( 4, this ) );
        TaskExecutor.runIfSet( videoPrepared, new PreviewDispatchRunnable( 5, this ) );
        // The position is read after the pause tasks are issued, so a later resume, re-preparation
        // or seek starts from where playback stopped.
        setSeekPosition( getPositionMs() );
        setState( PreviewState.PAUSED );
    }

    public static void pauseAudioOf( PreviewController controller ) {
        controller.pauseAudio();
    }

    private static void applyInitSeekPos( com.talrivel.preview.PreviewController player, int index, long positionMs ) {
        PreviewSource source = player.getSource( index );
        if( ObjectUtils.isNotNull( source ) ) {
            // The millisecond position is converted with ConvertUtils.secondsToMillis before being
            // set as the source's starting offset; a missing source is only logged.
            source.setStartingOffsetUs( ConvertUtils.secondsToMillis( positionMs ) );
        } else {
            Log.warn( logTag, "Skip initSeekPos: ", "movieInfo is null" );
        }
    }

    /**
     * Starts the prepared audio and video players.
     */
    private void startPlayers() {
        TaskExecutor.runIfSet( audioPrepared, new PreviewDispatchRunnable( 12, this ) );
        TaskExecutor.runIfSet( videoPrepared, new PreviewDispatchRunnable( 13, this ) );
        setState( PreviewState.PLAYING );
    }

    public static void releaseSourceOf( int index, VideoTrackDecoder moviePlayer ) {
        releaseSource( index, moviePlayer );
    }

    private void startPreparing() {
        // Audio and video flags are cleared but the photo flag is kept, so photos already rendered
        // for the track are not required again.
        setState( PreviewState.PREPARING );
        resetAudioPrepared( false );
        resetVideoPrepared( false );
    }

    private void onBeatStarted( @NonNull BeatInfo beatInfo ) {
        // Beats are acted on only from PREPARED or PAUSED, so beats reported while already
        // PLAYING, or while preparing, do not start another segment.
        switch( getState() ) {
            case PREPARED:
            case PAUSED:
                Log.debug( logTag, "STARTING" );
                TaskExecutor.postToBackground( new SwitchingObserver( this, beatInfo, 12 ) );
                playBeatSegment( beatInfo );
                break;
            default:
                break;
        }
    }

    /**
     * Creates the video player and sets the playback listener on it.
     */
    private VideoTrackDecoder createMoviePlayer() {
        // The listener is attached when the decoder is created, so each decoder from this holder
        // reports starts and stops into currentMovie and the play or pause handling.
        VideoTrackDecoder decoder = new VideoTrackDecoder();
        decoder.addListener( getPlaybackListener() );
        return decoder;
    }

    public static void resetSourceOf( int index, VideoTrackDecoder moviePlayer ) {
        resetSource( index, moviePlayer );
    }

    private PlaybackListener newPlaybackListener() {
        return new PlaybackListener();
    }

    private void seekSegmentIndex( int index ) {
        TaskExecutor.consumeIfNonNull( getMoviePlayer(), new IndexedConsumer( index, 2 ) );
    }

    public static void startAudioFromOf( PreviewController controller, BeatInfo beatInfo, AudioPreviewController audioPlayer ) {
        controller.startAudioFrom( beatInfo, audioPlayer );
    }

    /**
     * Starts the segment's source; on success waits for it, releases the previous one
     * and moves on to the next index, otherwise skips it.
     */
    private void switchToSegment( MediaSegment segment, BeatInfo beatInfo, PreviewView previewView ) {
        // For index 3: the beat offset is set on source 3, and if it starts the worker waits until
        // source 3 runs, releases source 2 and seeks to 4; if it fails, source 3 and then source 2
        // are released.
        int sourceIdx = segment.getSourceIdx();
        initSeekPos( getMoviePlayer(), sourceIdx, beatInfo.getStartOffsetMs() );
        if( startNextSegment( sourceIdx, previewView ) ) {
            awaitSegmentStarted( sourceIdx );
            releaseSegment( sourceIdx - 1 );
            sourceIdx++;
            seekSegmentIndex( sourceIdx );
        } else {
            skipSegment( sourceIdx );
            sourceIdx--;
            releaseSegment( sourceIdx );
        }
    }

    private void prepareAsync( @NonNull SegmentTrack segmentTrack ) {
        // Preparation of the track runs on the worker thread, behind any tasks queued earlier.
        workerExecutor.execute( new ControllerTaskRunnable( this, segmentTrack, 23 ) );
    }

    public static void prepareMediaInfoOf( PreviewController controller, MediaInfo info ) {
        controller.prepareMediaInfo( info );
    }

    private void notifySegmentChange( MediaSegment segmentInfo, BeatInfo beatInfo ) {
        TaskExecutor.consumeIfNonNull( getPlayerView(), new ArgDispatcher( this, 5, segmentInfo, beatInfo ) );
    }

    public static void playBeatSegmentOf( PreviewController controller, BeatInfo beatInfo ) {
        controller.playBeatSegment( beatInfo );
    }

    /**
     * Moves to the next segment of the current media on the worker executor.
     *
     * @param beatInfo    The BeatInfo containing timing or offset.
     * @param segmentInfo The next segment to be played.
     */
    private void moveToNextSegment( BeatInfo beatInfo, MediaSegment segmentInfo ) {
        // The current decoder position is logged on the calling thread; the switch itself runs on
        // the worker so it cannot overlap a preparation or another switch.
        Log.debug( logTag, "NEXT [", segmentInfo.getSourceIdx(), "]; CurrentPts: ", getMoviePlayer().getPositionUs(), "; ", beatInfo );
        workerExecutor.execute( new SegmentSwitchRunnable( this, 9, segmentInfo, beatInfo ) );
    }

    private void resetAudioPrepared( boolean force ) {
        // The flag is cleared synchronously before the background task is posted, so isAllPrepared
        // stays false until the new audio preparation sets it again; force is passed on to that
        // task.
        audioPrepared.set( false );
        TaskExecutor.postToBackground( new FlaggedCompletable( this, force, 1 ) );
    }

    public static void onViewResumedOf( PreviewController controller, PreviewView previewView ) {
        controller.onViewResumed( previewView );
    }

    public static void postAudioCleanupOf( AudioPreviewController audioPlayer ) {
        postAudioCleanup( audioPlayer );
    }

    private void applyBeat( BeatInfo beatInfo, MediaSegment segment ) {
        // The segment argument is not used; only the beat decides what is shown.
        showBeatSegment( beatInfo );
    }

    private void prepareSegmentAt( int index ) {
        TaskExecutor.consumeIfNonNull( getMoviePlayer(), new TimelineCallback( this, index, 2 ) );
    }

    public static void drawFrameOf( PreviewController controller, long positionMs, BeatScheduler scheduler ) {
        controller.drawFrame( positionMs, scheduler );
    }

    public static void waitSegmentStartedOf( int index, PreviewController controller ) {
        controller.waitSegmentStarted( index );
    }

    private void pauseAudio() {
        getAudioPlayer().pause();
    }

    private void preparePhoto( boolean force ) {
        SegmentTrack segmentTrack = getMediaPlayInfo();
        // Without a track there is nothing to render; otherwise rendering is requested only when
        // forced or not yet done, and only when a view is attached.
        if( ObjectUtils.isNull( segmentTrack ) ) {
            return;
        }
        if( force || !photoPrepared.get() ) {
            TaskExecutor.consumeIfNonNull( getPlayerView(), new ArgConsumer( this, segmentTrack, 12 ) );
        }
    }

    public static void seekAudioOf( PreviewController controller, long positionUs ) {
        controller.seekAudio( positionUs );
    }

    public static void renderPhotosOf( SegmentTrack segmentTrack, PreviewView previewView, PreviewController controller ) {
        controller.renderPhotos( segmentTrack, previewView );
    }

    private void pauseMovie() {
        getMoviePlayer().pause();
    }

    public static void applyInitSeekPosOf( com.talrivel.preview.PreviewController player, int index, long positionMs ) {
        applyInitSeekPos( player, index, positionMs );
    }

    public static void prepareVideoOf( PreviewController controller, boolean force ) {
        controller.prepareVideo( force );
    }

    private void stopAudio() {
        getAudioPlayer().stop();
    }

    public static void startTimerOf( long positionMs, BeatScheduler scheduler ) {
        startTimer( positionMs, scheduler );
    }

    public static PlaybackListener newPlaybackListenerOf( PreviewController controller ) {
        return controller.newPlaybackListener();
    }

    private void stopMovie() {
        getMoviePlayer().stop();
    }

    public static void prepareSegmentRangeOf( PreviewController controller, PreviewView previewView, MediaSegment segment,
                                              long startMs, long endMs, long positionMs ) {
        controller.prepareSegmentRange( previewView, segment, startMs, endMs, positionMs );
    }

    public static void postDecoderCleanupOf( VideoTrackDecoder moviePlayer ) {
        postDecoderCleanup( moviePlayer );
    }

    private void startAudioFrom( BeatInfo beatInfo, AudioPreviewController audioPlayer ) {
        if( audioPlayer.hasSources() ) {
            long startMs = beatInfo.getBeatTimeMs();
            // The audio starts at the beat time plus the offset into the beat, for example beat
            // 4000 ms with offset 250 ms gives 4250 ms; only source 0 is positioned and started.
            initSeekPos( audioPlayer, 0, beatInfo.getStartOffsetMs() + startMs );
            audioPlayer.startSource( 0 );
        } else {
            Log.warn( logTag, "Skip starting audio" );
        }
    }

    private void initSourceTimer( boolean force ) {
        SegmentTrack segmentTrack = getMediaPlayInfo();
        if( ObjectUtils.isNull( segmentTrack ) ) {
            Log.warn( logTag, "mediaPlayInfo is null" );
            return;
        }
        // An existing timer is kept unless forced, so re-preparing the same track reuses it; a
        // replaced timer is first handed to its consumer.
        if( force || ObjectUtils.isNull( sourceTimer ) ) {
            Log.debug( logTag, "Init source timer" );
            TaskExecutor.consumeIfNonNull( sourceTimer, new PreviewActionConsumer( 8 ) );
            List<BeatInfo> beats = segmentTrack.getBoundaries();
            for( BeatInfo beatInfo : beats ) {
                Log.debug( logTag, beatInfo );
            }
            sourceTimer = new BeatScheduler( beats );
            // Three listeners are registered on the new timer, each bound to this controller.
            sourceTimer.setListeners( new PresenterCallback( 0, this ), new PresenterCallback( 1, this ), new PreviewDispatchRunnable( 10, this ) );
        }
    }

    public static void resetInternalOf( PreviewController controller ) {
        controller.resetInternal();
    }

    public static void postDecoderTaskOf( VideoTrackDecoder moviePlayer ) {
        postDecoderTask( moviePlayer );
    }

    private void startAudioForBeat( BeatInfo beatInfo ) {
        TaskExecutor.consumeIfNonNull( getAudioPlayer(), new SegmentConsumer( this, beatInfo, 2 ) );
    }

    private void resetVideoPrepared( boolean force ) {
        videoPrepared.set( false );
        TaskExecutor.postToBackground( new FlaggedCompletable( this, force, 0 ) );
    }

    private void pauseIfPlaying() {
        // The request is cleared in every state, so a PREPARING preview will redraw instead of
        // playing when ready; only PREPARED or PLAYING previews are paused.
        setPlayRequested( false );
        switch( getState() ) {
            case PREPARED:
            case PLAYING:
                pausePlayback();
                break;
            default:
                break;
        }
    }

    public static void startMoviePlayerOf( PreviewController controller ) {
        controller.startMoviePlayer();
    }

    private static void releaseSource( int index, VideoTrackDecoder moviePlayer ) {
        // A missing source is ignored, so releasing an index before the first segment or past the
        // last is harmless.
        PreviewSource source = moviePlayer.getSource( index );
        if( source != null ) {
            source.release();
        }
    }

    private void dispatchPlayerTasks() {
        // Audio and video tasks run only when their flags are set, while the third task is always
        // sent to the shared executor.
        TaskExecutor.runIfSet( audioPrepared, new PreviewDispatchRunnable( 0, this ) );
        TaskExecutor.runIfSet( videoPrepared, new PreviewDispatchRunnable( 1, this ) );
        TaskExecutor.getExecutor().execute( new PreviewDispatchRunnable( 2, this ) );
    }

    public static void pauseIfPlayingOf( PreviewController controller ) {
        controller.pauseIfPlaying();
    }

    private void prepareWithView( PreviewView previewView, SegmentTrack segmentTrack ) {
        PreviewState previewState = getState();
        PreviewState preparing = PreviewState.PREPARING;
        // A second preparation while one is running is refused; the state is set to PREPARING
        // before the async task is queued, so a call arriving in between is refused too.
        if( previewState == preparing ) {
            Log.warn( logTag, "In preparing state" );
            return;
        }
        setState( preparing );
        bindPlayerView( previewView );
        prepareAsync( segmentTrack );
    }

    private void releaseSegment( int index ) {
        Log.warn( logTag, "[", index, "] ", "Release segment" );
        // The player and index go to IndexedConsumer; nothing happens when there is no movie
        // player.
        TaskExecutor.consumeIfNonNull( getMoviePlayer(), new IndexedConsumer( index, 1 ) );
    }

    public static void stopPlaybackIfPlayingOf( PreviewController controller ) {
        controller.stopPlaybackIfPlaying();
    }

    /**
     * Prepares the given track. If it differs from the current one,
     * all prepared flags are cleared and everything is prepared again.
     *
     * @param segmentTrack The track to be prepared.
     */
    private void prepareMedia( SegmentTrack segmentTrack ) {
        Log.info( logTag, "Prepare: ", segmentTrack );
        setState( PreviewState.PREPARING );
        // A different track object is stored and marked as changed; passing the same object keeps
        // the earlier preparation unless invalidate was called.
        if( this.mediaPlayInfo != segmentTrack ) {
            this.mediaPlayInfo = segmentTrack;
            mediaChanged.set( true );
        }
        // isMediaValid switches the state to ERROR for a missing or invalid track, leaving the
        // PREPARING set above replaced.
        if( isMediaValid() ) {
            // compareAndSet both reads and clears the change mark, so exactly one call after a
            // change receives true and forces every step below to start over.
            boolean changed = mediaChanged.compareAndSet( true, false );
            if( changed ) {
                audioPrepared.set( false );
                videoPrepared.set( false );
                photoPrepared.set( false );
            }
            initSourceTimer( changed );
            preparePhoto( changed );
            resetAudioPrepared( changed );
            resetVideoPrepared( changed );
        }
    }

    public static void startAudioPlayerOf( PreviewController controller ) {
        controller.startAudioPlayer();
    }

    private void prepareAudio( boolean force ) {
        AudioPreviewController audioPlayer = getAudioPlayer();
        // The player is reset on every preparation, but sources are rebuilt from the alternate
        // segments only when forced or when it has none.
        audioPlayer.reset();
        SegmentTrack segmentTrack = getMediaPlayInfo();
        if( ObjectUtils.isNotNull( segmentTrack ) ) {
            if( force || !audioPlayer.hasSources() ) {
                audioPlayer.setSources( createSources( segmentTrack.getAlternateSegments() ) );
            }
            audioPlayer.prepare();
            // The saved seek position is applied before the flag is set, so a start triggered by
            // the prepared check begins there; without a track nothing is marked prepared and no
            // check is scheduled.
            audioPlayer.setPausedPositionUs( ConvertUtils.secondsToMillis( getSeekPosMs() ) );
            audioPrepared.set( true );
            Log.info( logTag, "Audio prepared" );
            schedulePreparedCheck();
        }
    }

    public static void drawFrameAtOf( PreviewController controller, long positionMs ) {
        controller.drawFrameAt( positionMs );
    }

    private void attachSurface( int index, VideoTrackDecoder moviePlayer ) {
        // The surface is attached and the next source prepared only when the source, the attached
        // view and its surface for this index all exist; otherwise nothing happens.
        PreviewSource source = moviePlayer.getSource( index );
        if( source != null ) {
            PreviewView previewView = getPlayerView();
            if( previewView != null ) {
                SurfaceWrapper outputSurface = previewView.getOutputSurface( index );
                if( ObjectUtils.isNotNull( outputSurface ) ) {
                    source.setOutputSurface( outputSurface );
                    moviePlayer.prepareNext( source, true );
                }
            }
        }
    }

    private void bindPlayerView( @NonNull PreviewView previewView ) {
        // Replacing a view hands the old one to its consumer first; the new view is set to
        // CENTER_INSIDE before being attached, and rebinding the same view does nothing.
        if( getPlayerView() != previewView ) {
            TaskExecutor.consumeIfNonNull( getPlayerView(), new PlayerConsumer( 3, this ) );
            previewView.setScaleType( ScaleType.CENTER_INSIDE );
            attachView( previewView );
        }
    }

    public static PreviewController newInstance() {
        // Builds a separate controller each call; it is not the object returned by getInstance.
        return new PreviewController();
    }

    /**
     * Creates preview sources for the given segments. Image segments use
     * the blank raw resource as their source.
     */
    @NonNull
    private List<PreviewSource> createSources( @NonNull List<MediaSegment> segments ) {
        // The list is sized to the segment count, but a failure on any segment ends the loop and
        // returns the sources built so far, so a failure on the third of five segments returns two
        // sources.
        ArrayList<PreviewSource> sources = new ArrayList<>( segments.size() );
        try {
            for( MediaSegment segment : segments ) {
                MediaInfo mediaInfo = segment.getMediaInfo();
                Uri uri = mediaInfo.isImage()
                        ? ObjectUtils.requireNonNull( UriUtils.resourceUri( com.talrivel.video.core.R.raw.blank ), "R.raw.blank" )
                        : mediaInfo.getUri();
                long sourceStartUs = segment.getSourceStartUs();
                long sourceDurationUs = segment.getSourceDurationUs();
                long startUs = segment.getMeasuredBeat().getStartUs();
                long durationUs = segment.getDurationUs();
                PreviewSource source = new PreviewSource( uri, sourceStartUs, sourceDurationUs, startUs, durationUs );
                source.setSourceIndex( segment.getSourceIdx() );
                source.setShaderGroup( segment.getShaderGroup() );
                source.setInterpolator( segment.getSpeedEffect().getInterpolator() );
                // The volume interpolator is used as the scale interpolator only when the speed
                // effect is the default one.
                if( segment.getSpeedEffect().isDefault() ) {
                    source.setScaleInterpolator( segment.getVolumeEffect().getInterpolator() );
                }
                source.setLayoutType( segment.getImageTransformEffect().getLayoutType() );
                Log.debug( logTag, "Add movieInfo: ", source );
                sources.add( source );
            }
        } catch( Throwable e ) {
            Log.verbose( logTag, e );
        }
        return sources;
    }

    private void renderPhotos( SegmentTrack segmentTrack, PreviewView previewView ) {
        // The flag is set only after prepareImages returns, so it means the images for this track
        // are ready.
        VideoTranscoder.prepareImages( segmentTrack, 720, 0, previewView.getScaleType(), null );
        photoPrepared.set( true );
        Log.info( logTag, "Photo prepared" );
        schedulePreparedCheck();
    }

    private void setSeekPosition( long positionMs ) {
        this.seekPosMs.set( positionMs );
    }

    public static void attachSurfaceOf( PreviewController controller, int index, VideoTrackDecoder moviePlayer ) {
        controller.attachSurface( index, moviePlayer );
    }

    /**
     * Prepares a preview of a part of the given segment, limited to the given source range.
     */
    private void prepareSegmentRange( PreviewView previewView, MediaSegment segment, long startMs, long endMs, long positionMs ) {
        PreviewState previewState = getState();
        PreviewState preparing = PreviewState.PREPARING;
        // As in prepareWithView, a preview already preparing refuses another request; otherwise
        // the current preview is reset first.
        if( previewState == preparing ) {
            Log.warn( logTag, "In preparing state" );
            return;
        }
        reset();
        setState( preparing );
        bindPlayerView( previewView );
        SegmentTrack segmentTrack = new SegmentTrack();
        // The range is applied to the object returned by segment.copy(), not to the passed
        // segment; the empty alternate list gives the audio player no sources, so startAudioFrom
        // skips audio.
        MediaSegment segmentCopy = segment.copy();
        segmentCopy.setSourceStartUs( ConvertUtils.secondsToMillis( startMs ) );
        segmentCopy.setSourceEndUs( ConvertUtils.secondsToMillis( endMs ) );
        segmentTrack.setSegments( CollectionUtils.singletonList( segmentCopy ) );
        segmentTrack.setAlternateSegments( new ArrayList<>() );
        WorkSpace.updateBeats( segmentTrack.getSegments() );
        BeatSegmentBuilder.rebuildAllShaders( segmentTrack.getSegments() );
        // The seek position is stored before the async preparation so prepareAudio and
        // prepareVideo apply it as the paused position.
        setSeekPosition( positionMs );
        prepareAsync( segmentTrack );
    }

    public static void switchToSegmentOf( PreviewController controller, MediaSegment segment, BeatInfo beatInfo, PreviewView previewView ) {
        controller.switchToSegment( segment, beatInfo, previewView );
    }

    /**
     * Stops the player view and the prepared audio and video players.
     */
    private void stopAllPlayback() {
        TaskExecutor.consumeIfNonNull( getPlayerView(), new PreviewActionConsumer( 4 ) );
        TaskExecutor.runIfSet( audioPrepared, new PreviewDispatchRunnable( 8, this ) );
        TaskExecutor.runIfSet( videoPrepared, new PreviewDispatchRunnable( 9, this ) );
    }

    private void prepareMediaInfo( MediaInfo info ) {
        MediaSegment segment = MediaSegment.of( info );
        // The single-segment preview is played at volume 1.0 regardless of the media's stored
        // effect.
        segment.getVolumeEffect().setVolume( 1.0F );
        previewSegment( segment );
    }

    public static void resumeWithViewOf( PreviewController controller, PreviewView previewView ) {
        controller.resumeWithView( previewView );
    }

    private void schedulePreparedCheck() {
        workerExecutor.execute( new PreviewDispatchRunnable( 7, this ) );
    }

    private void prepareVideo( boolean force ) {
        VideoTrackDecoder moviePlayer = getMoviePlayer();
        moviePlayer.reset();
        SegmentTrack segmentTrack = getMediaPlayInfo();
        if( ObjectUtils.isNotNull( segmentTrack ) ) {
            // Sources are rebuilt from the main segments only when forced or when the decoder has
            // none, after the reset above.
            if( force || !moviePlayer.hasSources() ) {
                moviePlayer.setSources( createSources( segmentTrack.getSegments() ) );
            }
            moviePlayer.prepare();
            moviePlayer.setPausedPositionUs( ConvertUtils.secondsToMillis( getSeekPosMs() ) );
            videoPrepared.set( true );
            Log.info( logTag, "Video prepared" );
            schedulePreparedCheck();
        } else {
            Log.warn( logTag, "mediaPlayInfo is null" );
            // Unlike prepareAudio, a missing track here ends preparation with ERROR.
            setState( PreviewState.ERROR );
        }
    }

    public static void bindDecoderOf( VideoTrackDecoder moviePlayer, PreviewView previewView ) {
        bindDecoder( moviePlayer, previewView );
    }

    private void pausePlayback() {
        // The view and the timer are paused before the players, so no further beat starts a
        // segment while the players are stopping.
        TaskExecutor.consumeIfNonNull( getPlayerView(), new PreviewActionConsumer( 0 ) );
        TaskExecutor.consumeIfNonNull( sourceTimer, new PreviewActionConsumer( 1 ) );
        pausePlayers();
    }

    private static void postAudioCleanup( AudioPreviewController audioPlayer ) {
        Objects.requireNonNull( audioPlayer );
        workerExecutor.execute( new PreviewTaskRunnable( audioPlayer, 1 ) );
    }

    private void skipSegment( int index ) {
        Log.warn( logTag, "[", index, "] ", "Skip segment" );
        releaseSegment( index );
    }

    public static VideoTrackDecoder createMoviePlayerOf( PreviewController controller ) {
        return controller.createMoviePlayer();
    }

    private static void postDecoderCleanup( VideoTrackDecoder moviePlayer ) {
        Objects.requireNonNull( moviePlayer );
        workerExecutor.execute( new PlayerActionRunnable( 0, moviePlayer ) );
    }

    public static void applyBeatOf( BeatInfo beatInfo, MediaSegment segment, PreviewController controller ) {
        controller.applyBeat( beatInfo, segment );
    }

    private void releaseInternal() {
        TaskExecutor.consumeIfNonNull( getPlayerView(), new PlayerConsumer( 2, this ) );
        // The preview is reset before the player holders are suspended; the listener holder is
        // suspended last, after the references it could use are dropped.
        reset();
        audioPlayerHolder.suspendWith( new PreviewActionConsumer( 2 ) );
        moviePlayerHolder.suspendWith( new PreviewActionConsumer( 3 ) );
        playerViewRef = null;
        mediaPlayInfo = null;
        currentMovie.set( null );
        listenerHolder.suspend();
    }

    private void startPlayback() {
        // Starts from the decoder's current position converted to milliseconds.
        startPlaybackAt( ConvertUtils.millisToSeconds( getPositionUs() ) );
    }

    public static void startAudioForBeatOf( PreviewController controller, BeatInfo beatInfo ) {
        controller.startAudioForBeat( beatInfo );
    }

    private void startAudioPlayer() {
        getAudioPlayer().play();
    }

    private void startPlaybackAt( long positionMs ) {
        // Nothing happens until all three flags are set; the start then runs on the executor after
        // a 20 ms delay, once the view has been passed to its consumer.
        if( isAllPrepared() ) {
            TaskExecutor.consumeIfNonNull( getPlayerView(), new PlayerConsumer( 4, this ) );
            TaskExecutor.postDelayedOnExecutor( new TimedCompletable( this, positionMs, 1 ), 20L );
        }
    }

    public static void releaseInternalOf( PreviewController controller ) {
        controller.releaseInternal();
    }

    @NonNull
    public static PreviewController getInstance() {
        return instanceHolder.get();
    }

    private void startMoviePlayer() {
        getMoviePlayer().play();
    }

    private boolean startNextSegment( int index, @NonNull PreviewView previewView ) {
        // The traced call returns an Object, so its result is cast back to Boolean.
        return (Boolean) TaskExecutor.traceCall( logTag, Log.lazy( "[", index, "] ", "startNextSegment" ),
                () -> startSegment( index, previewView ) );
    }

    public static void moveToNextSegmentOf( BeatInfo beatInfo, MediaSegment segment, PreviewController controller ) {
        controller.moveToNextSegment( beatInfo, segment );
    }

    private long getSeekPosMs() {
        return seekPosMs.get();
    }

    private void clearPlayers() {
        // Unlike releaseInternal, this leaves the state, the track, the timer and the listener
        // holder unchanged.
        audioPlayerHolder.suspendWith( new CleanupDispatcher( 26 ) );
        moviePlayerHolder.suspendWith( new CleanupDispatcher( 27 ) );
        TaskExecutor.consumeIfNonNull( getPlayerView(), new CleanupDispatcher( 28 ) );
        playerViewRef = null;
    }

    public static void stopAudioOf( PreviewController controller ) {
        controller.stopAudio();
    }

    private static void resetSource( int index, VideoTrackDecoder moviePlayer ) {
        TaskExecutor.consumeIfNonNull( moviePlayer.getSource( index ), new PreviewActionConsumer( 9 ) );
    }

    private void awaitSegmentStarted( int index ) {
        TaskExecutor.traceRun( logTag, Log.lazy( "[", index, "] ", "waitSegmentStarted" ),
                new ControllerTaskRunnable( this, index, 1 ) );
    }

    public static void prepareAudioOf( PreviewController controller, boolean force ) {
        controller.prepareAudio( force );
    }

    @Nullable
    private PreviewView getPlayerView() {
        // Returns null when no view is attached or the weak reference no longer yields one.
        return (PreviewView) TaskExecutor.mapNullable( playerViewRef, new SelectedMapper( 7 ) );
    }

    private void resetInternal() {
        // The timer is handed to its cleanup and dropped, and the seek position returns to 0, so
        // the next preparation starts from the beginning and builds a new timer.
        setState( PreviewState.IDLE );
        TaskExecutor.consumeIfNonNull( sourceTimer, new CleanupDispatcher( 29 ) );
        sourceTimer = null;
        setSeekPosition( 0L );
        releasePlayers();
    }

    public static void prepareWithViewOf( SegmentTrack segmentTrack, PreviewView previewView, PreviewController controller ) {
        controller.prepareWithView( previewView, segmentTrack );
    }

    private static void postAudioTask( AudioPreviewController audioPlayer ) {
        Objects.requireNonNull( audioPlayer );
        workerExecutor.execute( new PreviewTaskRunnable( audioPlayer, 0 ) );
    }

    public long getPositionMs() {
        // Falls back to the decoder position default of 0 when there is no movie player.
        return ConvertUtils.millisToSeconds( getPositionUs() );
    }

    public long getPositionUs() {
        return (Long) TaskExecutor.mapOrDefault( getMoviePlayer(), new SelectedMapper( 6 ), 0L );
    }

    @NonNull
    public PreviewState getState() {
        return state;
    }

    public void invalidate() {
        Log.warn( logTag, "invalidate" );
        // Makes the next prepareMedia treat the current track as changed and rebuild every player
        // even when the same object is passed.
        mediaChanged.set( true );
    }

    public boolean isActive() {
        // PREPARING counts as active, so finishIfActive and playBeatSegment act during
        // preparation; IDLE, FINISHED, ERROR and any other state are not active.
        switch( state ) {
            case PREPARED:
            case PAUSED:
            case PREPARING:
            case PLAYING:
                return true;
            default:
                return false;
        }
    }

    public void pause() {
        // play, pause and stop each pass a task bound to this controller to runNowOrPost instead
        // of acting directly.
        TaskExecutor.runNowOrPost( new PreviewCompletableTask( 3, this ) );
    }

    public void prepare( @NonNull SegmentTrack segmentTrack, @NonNull PreviewView previewView ) {
        TaskExecutor.postAndGetTask( new ActionRouter( this, 10, previewView, segmentTrack ) );
    }

    /**
     * Plays the track in the view. The track this controller holds already, while active, plays on
     * from where it is, and a play already requested is left to start; any other track is prepared
     * and plays once prepared.
     */
    public void playSegment( @NonNull SegmentTrack segmentTrack, @NonNull PreviewView previewView ) {
        // The track is compared by reference; a request that is already pending is not repeated.
        if( getMediaPlayInfo() == segmentTrack && isActive() ) {
            if( !playRequested.get() ) {
                play();
            }
        } else {
            setPlayRequested( true );
            prepare( segmentTrack, previewView );
        }
    }

    // The full track and the segment preview both play the whole track here, so the flag changes
    // nothing.
    public void setFullPreview( boolean fullPreview ) {}

    public void previewMedia( @NonNull MediaInfo info ) {
        TaskExecutor.runSafely( new CallbackAction( this, info, 1 ) );
    }

    public void previewSegment( @NonNull MediaSegment segment ) {
        // The segment is copied into a fresh one-segment track with no alternate segments, so the
        // preview has no audio sources; unlike prepareWithView no PREPARING guard is applied.
        SegmentTrack segmentTrack = new SegmentTrack();
        segmentTrack.setSegments( CollectionUtils.singletonList( segment.copy() ) );
        segmentTrack.setAlternateSegments( new ArrayList<>() );
        WorkSpace.updateBeats( segmentTrack.getSegments() );
        BeatSegmentBuilder.rebuildAllShaders( segmentTrack.getSegments() );
        prepareAsync( segmentTrack );
    }

    public void previewSegmentRange( @NonNull MediaSegment segment, long startMs, long endMs, long positionMs, @NonNull PreviewView previewView ) {
        TaskExecutor.postAndGetTask( new SegmentCompletable( this, previewView, segment, startMs, endMs, positionMs ) );
    }

    public void release() {
        TaskExecutor.traceRun( logTag, "Release", new PreviewDispatchRunnable( 3, this ) );
    }

    public void reset() {
        TaskExecutor.traceRun( logTag, "Reset", new PreviewDispatchRunnable( 6, this ) );
    }

    public void attachView( @NonNull PreviewView previewView ) {
        TaskExecutor.runNowOrPost( new PreviewHostCompletable( 0, previewView, this ) );
    }

    // Resets the prepared flags and releases the player view and both players.
    public void releasePlayers() {
        // The flags are cleared after the view is handled and before both players are, so no task
        // gated on them runs against players being released.
        TaskExecutor.consumeIfNonNull( getPlayerView(), new PreviewActionConsumer( 5 ) );
        audioPrepared.set( false );
        videoPrepared.set( false );
        photoPrepared.set( false );
        TaskExecutor.consumeIfNonNull( getAudioPlayer(), new PreviewActionConsumer( 6 ) );
        TaskExecutor.consumeIfNonNull( getMoviePlayer(), new PreviewActionConsumer( 7 ) );
    }

    public boolean isMediaValid() {
        SegmentTrack segmentTrack = getMediaPlayInfo();
        // Besides answering, a failed check switches the state to ERROR, so callers must not call
        // it merely to probe.
        if( segmentTrack != null && segmentTrack.isValid() ) {
            return true;
        }
        Log.warn( logTag, "mediaPlayInfo is not valid" );
        setState( PreviewState.ERROR );
        return false;
    }

    public void detachView( @NonNull PreviewView previewView ) {
        TaskExecutor.runNowOrPost( new PreviewHostCompletable( 1, previewView, this ) );
    }

    public void setState( @NonNull PreviewState state ) {
        // Setting the current state again posts nothing, so listeners receive one event per real
        // change.
        if( this.state != state ) {
            Log.info( logTag, "Set preview state: ", state );
            this.state = state;
            AsyncLoader.post( new StateChangedEvent( state ) );
        }
    }

    public void setSeekPosMs( long positionMs ) {
        Log.info( logTag, "Try setSeekPosMs: ", positionMs );
        // The position is stored at once, so any reader of seekPosMs sees the newest value before
        // the posted task runs; the task is passed to postDebounced with a key built from the tag
        // and a 200 ms interval.
        setSeekPosition( positionMs );
        TaskExecutor.postDebounced( new PreviewCompletableTask( 0, this ), Log.joinObjectName( logTag, "setSeekPosMs" ), 200L );
    }

    public void setPlayRequested( boolean requested ) {
        playRequested.set( requested );
    }

    public void redraw() {
        redrawAt( ConvertUtils.millisToSeconds( getPositionUs() ) );
    }

    public void play() {
        TaskExecutor.runNowOrPost( new PreviewCompletableTask( 2, this ) );
    }

    public void redrawAt( long positionMs ) {
        if( isAllPrepared() ) {
            // Like startPlaybackAt, this waits for all three flags and runs its task after a 20 ms
            // delay, but leaves playback stopped.
            TaskExecutor.consumeIfNonNull( getPlayerView(), new PlayerConsumer( 0, this ) );
            TaskExecutor.postDelayedOnExecutor( new TimedCompletable( this, positionMs, 0 ), 20L );
        }
    }

    @NonNull
    public AudioPreviewController getAudioPlayer() {
        return audioPlayerHolder.get();
    }

    public void stop() {
        TaskExecutor.runNowOrPost( new PreviewCompletableTask( 1, this ) );
    }

    @Nullable
    public SegmentTrack getMediaPlayInfo() {
        return mediaPlayInfo;
    }

    public long getDurationUs() {
        return (Long) TaskExecutor.mapOrDefault( getMoviePlayer(), new SelectedMapper( 8 ), 0L );
    }

    class PlaybackListener implements VideoTrackDecoder.DecoderListener {

        /**
         * Created only through newPlaybackListener, so each instance is bound to this controller.
         */
        private PlaybackListener() {}

        @Override
        public void onDecoderStarted( @NonNull PreviewSource source ) {
            // The source is published first so a worker blocked in waitSegmentStarted can go on,
            // then both players follow the current play request.
            currentMovie.set( source );
            if( playRequested.get() ) {
                source.setState( PreviewState.PLAYING );
                startPlayers();
            } else {
                source.setState( PreviewState.PAUSED );
                pausePlayers();
            }
        }

        @Override
        public void onDecoderReleased( @NonNull PreviewSource source ) {}

        @Override
        public void onDecoderStopped( @NonNull PreviewSource source ) {
            // Clears the current movie only while it is still this source
            while( !currentMovie.compareAndSet( source, null ) && currentMovie.get() == source ) {}
        }

        @Override
        public void onVideoSizeChanged( @NonNull PreviewSource source, int width, int height, int rotation, float pixelRatio ) {}
    }

    /**
     * Carries the new state posted by setState; it holds a single final field.
     */
    public static class StateChangedEvent implements TaskMarker {
        private final PreviewState state;

        StateChangedEvent( @NonNull PreviewState state ) {
            this.state = state;
        }

        @NonNull
        public PreviewState getState() {
            return state;
        }
    }

}
