/*
 * Holds one ExoPlayer per instance in a lazy holder, created by the constructor and built on the
 * main looper, which is also the playback handler. Getters go through callOnPlaybackThread: on
 * that looper it runs inline; elsewhere it posts and blocks the caller until a result is stored.
 * Commands go through runOnPlaybackThread, which runs inline or posts without waiting. Sources are
 * progressive, clipped either by a startMs query parameter or by explicit bounds. A static counter
 * tracks players created but not yet released. applyMute and toggleMute share one saved volume.
 * Aspect-ratio updates from the bound PlayerView are fanned out to VolumeListener subscribers.
 */
package com.talrivel.video.controllers;

import reactive.Supplier;

import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.utils.AndroidUtils;
import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.UriUtils;
import com.utils.executor.TaskExecutor;
import com.utils.executor.LazyValue;
import com.utils.ConvertUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@Deprecated
public class VideoPlayerController
{
    private static final String TAG = Log.getClassTag(VideoPlayerController.class);

    /**
     * appendStartMs writes this key and createMediaSourceWithStartMs reads it, so the two must
     * agree.
     */
    private static final String START_MS_QUERY_KEY = "startMs";
    /**
     * Shared by all instances: createAndTrackPlayer increments it and releasePlayer decrements it,
     * and hasActivePlayers compares it with zero.
     */
    private static final AtomicInteger activePlayers = new AtomicInteger();

    /**
     * These factories are static and lazy, shared by every instance and built on the first source
     * or player creation.
     */
    private static final LazyValue<DataSource.Factory> dataSourceFactory = LazyValue.of(VideoPlayerController::buildDataSourceFactory);
    private static final LazyValue<ExtractorsFactory> extractorsFactory = LazyValue.of(DefaultExtractorsFactory::new);
    private static final LazyValue<RenderersFactory> renderersFactory = LazyValue.of(VideoPlayerController::buildRenderersFactory);
    /**
     * The handler wraps the main looper, so every playback-thread action in this class runs on the
     * main thread.
     */
    private static final LazyValue<Handler> playbackHandler = LazyValue.of(VideoPlayerController::createMainHandler);
    private final LazyValue<ExoPlayer> playerHolder = LazyValue.of(this::createAndTrackPlayer);

    /**
     * A negative value means no volume is captured yet. The first mute or toggle stores the
     * current volume here, replacing 0 with 1.0. Every later unmute reuses that value.
     */
    private float savedVolume = -1f;

    private PlayerView playerView;
    @NonNull
    private final List<VolumeListener> volumeListeners = new CopyOnWriteArrayList<>();

    // Forwards the video aspect ratio updates to the subscribed listeners
    private final AspectRatioFrameLayout.AspectRatioListener resizeListener = this::notifyVolumeListeners;

    public VideoPlayerController()
    {
        // The player is created eagerly. Off the main looper, its attachPlayer step is posted
        // rather than run inline.
        ensurePlayer();
    }

    public static Uri appendStartMs(@NonNull Uri uri, long startMs)
    {
        // Zero or negative startMs leaves the Uri unchanged; startMs 30 appends the parameter with
        // value "30".
        return startMs > 0 ? UriUtils.appendParam(uri, START_MS_QUERY_KEY, String.valueOf(startMs)) : uri;
    }

    @NonNull
    public static MediaSource createMediaSourceWithStartMs(@NonNull Uri uri)
    {
        // A missing or unparseable parameter gives -1 and so the unclipped source. A positive
        // value is passed through ConvertUtils.secondsToMillis and becomes the clip start.
        // Long.MIN_VALUE as the end clips to the end of the source.
        long startMs = ConvertUtils.parseLongOrDefault(uri.getQueryParameter(START_MS_QUERY_KEY), -1);
        if (startMs > 0)
            return new ClippingMediaSource(createMediaSource(uri), ConvertUtils.secondsToMillis(startMs), Long.MIN_VALUE);

        return createMediaSource(uri);
    }

    @NonNull
    public static MediaSource createClippedMediaSource(@NonNull Uri uri, long startMs, long endMs)
    {
        // ClippingMediaSource takes microseconds, hence the factor of 1000: start 1500 and end
        // 4000 become 1,500,000 and 4,000,000. A negative start, or an end not after the start
        // such as (0, 0), returns the unclipped source.
        return  (startMs >= 0 && endMs > startMs) ? new ClippingMediaSource(createMediaSource(uri), startMs * 1000L, endMs * 1000L) : createMediaSource(uri);
    }

    // Static bridges for PlayerListener, PlayerFunction, PlayerRunnable and ScrollerBinder.

    public static void notifyVolumeChanged(VideoPlayerController controller, float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch)
    {
        controller.notifyVolumeListeners(targetAspectRatio, naturalAspectRatio, aspectRatioMismatch);
    }

    public static Boolean queryPlayingFrom(VideoPlayerController controller)
    {
        return controller.queryPlaying();
    }

    public static Boolean isMutedFrom(VideoPlayerController controller)
    {
        return controller.queryMuted();
    }

    public static Long readDuration(VideoPlayerController controller)
    {
        return controller.queryDurationOnPlayer();
    }

    public static ExoPlayer createPlayerFrom(VideoPlayerController controller)
    {
        return controller.createAndTrackPlayer();
    }

    public static Boolean readPlayingFlag(VideoPlayerController controller)
    {
        return controller.queryPlaying();
    }

    public static Long readPosition(VideoPlayerController controller)
    {
        return controller.queryPositionOnPlayer();
    }

    public static Long readBufferedPosition(VideoPlayerController controller)
    {
        return controller.queryBufferedOnPlayer();
    }

    public static Boolean checkSilentOnController(VideoPlayerController controller, ExoPlayer player)
    {
        // Pauses through pauseOnThread and returns the play-when-ready value read before pausing.
        return controller.pauseOnThread(player);
    }

    public static Boolean toggleMuteOn(VideoPlayerController controller, ExoPlayer player)
    {
        return controller.toggleMute(player);
    }

    public static void postDefaultConfig(ExoPlayer player)
    {
        // Applies only the PREVIOUS_SYNC seek parameters.
        attachPlayer(player);
    }

    public static void releasePlayerFrom(ExoPlayer player)
    {
        releasePlayer(player);
    }

    public static void postVolume(float volume, VolumeListener listener)
    {
        postVolumeToListener(volume, listener);
    }

    //region playerHolder

    private void releasePlayerAndDetachView()
    {
        // The view is unbound before the player is handed to postReleasePlayer, so the view does
        // not keep a released player.
        setPlayerView(null);
        playerHolder.suspendWith(this::postReleasePlayer);
    }

    @NonNull
    public static DataSource.Factory buildDataSourceFactory()
    {
        // The user agent is built from the context and the cached app name.
        return new DefaultDataSourceFactory(AndroidUtils.getContext(), Util.getUserAgent(AndroidUtils.getContext(), AndroidUtils.getCachedAppName()));
    }

    @NonNull
    private static MediaSource createMediaSource(@NonNull Uri uri)
    {
        // Each call builds a new progressive factory from the shared data-source and extractor
        // factories.
        return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory.get(), extractorsFactory.get()).createMediaSource(new MediaItem.Builder().setUri(uri).build());
    }

    @NonNull
    public static ExoPlayer createPlayer()
    {
        // Passing the handler's looper binds the player to the main thread. ExoPlayer must then be
        // accessed there, which is why reads and writes are routed through the playback handler.
        return new ExoPlayer.Builder(AndroidUtils.getContext(), renderersFactory.get())
                .setLooper(VideoPlayerController.getPlaybackHandler().getLooper())
                .setLoadControl(new BufferingLoadControl())
                .build();
    }

    @NonNull
    public static Handler getPlaybackHandler()
    {
        return playbackHandler.get();
    }

    private void ensurePlayer()
    {
        playerHolder.get();
    }

    public static boolean hasActivePlayers()
    {
        return activePlayers.get() > 0;
    }

    private Long queryBufferedOnPlayer()
    {
        // These queries return 0 or false through mapOrDefault when there is no player to map.
        // Public callers reach them through callOnPlaybackThread.
        return TaskExecutor.mapOrDefault(getPlayer(), p -> p.getBufferedPosition(), 0L);
    }

    private Long queryPositionOnPlayer()
    {
        return TaskExecutor.mapOrDefault(getPlayer(), p -> p.getCurrentPosition(), 0L);
    }

    private Long queryDurationOnPlayer()
    {
        return TaskExecutor.mapOrDefault(getPlayer(), p -> p.getDuration(), 0L);
    }

    private Boolean queryPlaying()
    {
        return TaskExecutor.mapOrDefault(getPlayer(), player -> {
            // Both conditions must hold, so play-when-ready with any other playback state reports
            // false.
            return player.getPlaybackState() == 3 && player.getPlayWhenReady();
        }, false);
    }

    private Boolean queryMuted()
    {
        return TaskExecutor.mapOrDefault(getPlayer(), VideoPlayerController::isPlayerMuted, false);
    }

    public static Boolean isPlayerMuted(ExoPlayer player)
    {
        // Only an exact 0.0 volume counts as muted; any positive volume is unmuted.
        return player.getVolume() == 0.0f;
    }

    public boolean isPlaying()
    {
        // Off the main looper this blocks until the posted query has run; it returns false if the
        // query throws.
        return callOnPlaybackThread(this::queryPlaying, false);
    }

    /**
     * Stops the playback and reports whether the player was set to play.
     */
    public boolean pause()
    {
        // Returns false when there is no player or the call fails; otherwise it returns the
        // play-when-ready value read before it is set to false.
        return TaskExecutor.mapOrDefault(getPlayer(), this::pauseOnThread, false);
    }

    private Boolean pauseOnThread(ExoPlayer player)
    {
        // Routing through the playback thread keeps the read and write of play-when-ready together
        // there.
        return callOnPlaybackThread(() -> pausePlayer(player), false);
    }

    private static Boolean pausePlayer(ExoPlayer player)
    {
        // The value is read before it is written, so a second pause in a row returns false.
        boolean playWhenReady = player.getPlayWhenReady();
        player.setPlayWhenReady(false);
        return playWhenReady;
    }

    @NonNull
    public ExoPlayer getPlayer()
    {
        return playerHolder.get();
    }

    @Nullable
    public PlayerView getPlayerView()
    {
        // It changes only through setPlayerView and is null before binding or after release.
        return playerView;
    }

    public void releasePlayerAsync()
    {
        // Release runs on the playback thread, so unbinding the view and releasing the player
        // happen there in order.
        runOnPlaybackThread(this::releasePlayerAndDetachView);
    }

    private void releaseCurrentPlayer()
    {
        TaskExecutor.consumeIfNonNull(getPlayer(), VideoPlayerController::releasePlayer);
    }

    public void release()
    {
        // Unlike releasePlayerAsync, this runs on the calling thread.
        releasePlayerAndDetachView();
    }

    public void loadUriAndPlay(@NonNull Uri uri)
    {
        loadUri(uri, true);
    }

    /**
     * Subscribe an object to receive the target aspect ratio of the video.
     *
     * @param volumeListener Listener to notify.
     */
    public void addVolumeListener(@NonNull VolumeListener volumeListener)
    {
        // Listeners receive the target aspect ratio through onVolumeChanged. Adding the same
        // listener twice notifies it twice.
        volumeListeners.add(volumeListener);
    }

    public void loadUri(@NonNull Uri uri, boolean autoPlay)
    {
        runOnPlaybackThread(() -> loadUriOnThread(uri, autoPlay));
    }

    public void loadClippedUri(@NonNull Uri uri, long startTimeMs, long endTimeMs, boolean autoPlay)
    {
        runOnPlaybackThread(() -> loadClippedOnThread(uri, startTimeMs, endTimeMs, autoPlay));
    }

    public void removeVolumeListener(@NonNull VolumeListener volumeListener)
    {
        // Removes a single occurrence of the listener.
        volumeListeners.remove(volumeListener);
    }

    public void runOnPlaybackThread(@NonNull Runnable runnable)
    {
        // On the handler's looper the action finishes before this returns. Otherwise it is queued
        // after earlier posts and this returns at once.
        if (Looper.myLooper() == getPlaybackHandler().getLooper())
        {
            runnable.run();
        }
        else
        {
            getPlaybackHandler().post(runnable);
        }
    }

    /**
     * Seek to position for player.
     *
     * @param posMs seek position of player.
     */
    public void seekTo(long posMs)
    {
        // Seeks snap to the preceding sync frame, because attachPlayer sets PREVIOUS_SYNC.
        runOnPlaybackThread(() -> seekOnThread(posMs));
    }

    public long getBufferedPositionMs()
    {
        return callOnPlaybackThread(this::queryBufferedOnPlayer, 0L);
    }

    public void setMutedState(boolean muted)
    {
        runOnPlaybackThread(() -> setMuted(muted));
    }

    public long getCurrentPositionMs()
    {
        return callOnPlaybackThread(this::queryPositionOnPlayer, 0L);
    }

    public void setPlayerView(@Nullable PlayerView playerView)
    {
        // Rebinding the same view does nothing, and null only unbinds the current view.
        if (this.playerView != playerView)
        {
            if (this.playerView != null)
            {
                // The old view drops the player and resize listener first, so only one view at a
                // time is bound to this controller's player.
                this.playerView.setPlayer(null);
                this.playerView.setAspectRatioListener(null);
            }

            if (playerView != null)
            {
                playerView.requestFocus();
                // getPlayer creates the player if the holder is empty.
                playerView.setPlayer(getPlayer());
                playerView.setResizeMode(0);
                playerView.setAspectRatioListener(resizeListener);
            }

            this.playerView = playerView;
        }
    }

    public long getDurationMs()
    {
        return callOnPlaybackThread(this::queryDurationOnPlayer, 0L);
    }

    public boolean toggleMuteState()
    {
        return callOnPlaybackThread(this::toggleMuteOnThread, false);
    }

    public <V> V callOnPlaybackThread(@NonNull Supplier<V> supplier, V defaultValue)
    {
        if (Looper.myLooper() == getPlaybackHandler().getLooper())
        {
            // On the playback looper the supplier is called directly, so its exceptions reach the
            // caller instead of being logged.
            return supplier.call();
        }
        else
        {
            // The ConditionVariable starts closed. block waits until the posted task opens it in
            // finally, so the caller resumes even when the supplier throws, and then receives
            // defaultValue.
            ConditionVariable conditionVariable = new ConditionVariable();
            // The AtomicReference carries the result across threads and is pre-filled with
            // defaultValue.
            final AtomicReference<V> containerHolder = new AtomicReference<>(defaultValue);

            getPlaybackHandler().post(() -> {
                    try
                    {
                        containerHolder.set(supplier.call());
                    }
                    catch (Throwable e)
                    {
                        Log.error(TAG, e);
                    }
                    finally
                    {
                        conditionVariable.open();
                    }
            });

            conditionVariable.block();
            return containerHolder.get();
        }
    }

    public boolean isMuted()
    {
        return callOnPlaybackThread(this::queryMuted, false);
    }

    public boolean isEnded()
    {
        // Unlike the other getters, this reads getPlayer directly without mapOrDefault.
        return callOnPlaybackThread(() -> getPlayer().getPlaybackState() == ExoPlayer.STATE_ENDED, false);
    }

    public interface VolumeListener
    {
        void onVolumeChanged(float volume);
    }

    /**
     * Load control that starts playback after two seconds of buffered media
     * and keeps loading while less than 16 MB are allocated.
     */
    public static class BufferingLoadControl implements LoadControl
    {
        /**
         * The allocator is created on the first getAllocator call.
         */
        private final LazyValue<com.google.android.exoplayer2.upstream.DefaultAllocator> allocatorHolder = LazyValue.of(BufferingLoadControl::newAllocator);

        public static com.google.android.exoplayer2.upstream.DefaultAllocator newAllocator()
        {
            // It trims on reset and hands out 64 KiB allocations, the unit behind the 16 MiB limit
            // below.
            return new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 64 * 1024);
        }

        @Override
        public com.google.android.exoplayer2.upstream.Allocator getAllocator()
        {
            return allocatorHolder.get();
        }

        @Override
        public void onPrepared()
        {

        }

        @Override
        public boolean retainBackBufferFromKeyframe()
        {
            // Returning false here and 0 below means no back buffer is kept, so seeking backwards
            // reloads data.
            return false;
        }

        @Override
        public long getBackBufferDurationUs()
        {
            return 0;
        }

        @Override
        public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.ExoTrackSelection[] trackSelections)
        {

        }

        @Override
        public boolean shouldStartPlayback(long playbackPositionUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs)
        {
            // Starting depends only on the playback position reaching
            // ConvertUtils.floatToNanos(2f); speed, rebuffering and live offset are not consulted.
            return playbackPositionUs >= ConvertUtils.floatToNanos(2f);
        }

        @Override
        public void onStopped()
        {
            trimAllocator();
        }

        @Override
        public void onReleased()
        {
            trimAllocator();
        }

        @Override
        public boolean shouldContinueLoading(long bufferedDurationUs, long targetLiveOffsetUs, float playbackSpeed)
        {
            // Loading continues while the allocated bytes are below 16 * 1024 * 1024 = 16,777,216, i.e. 256
            // segments of 64 KiB.
            return getAllocator().getTotalBytesAllocated() < 16 * 1024 * 1024;
        }

        public void trimAllocator()
        {
            // Trimming runs when the player stops or is released.
            allocatorHolder.suspendWith(allocator -> allocator.trim());
        }
    }



    public static void prepareSource(Uri uri, boolean autoPlay, ExoPlayer player) {
        MediaSource source = createMediaSourceWithStartMs(uri);
        // Play-when-ready is set before prepare, so with autoPlay true playback starts once
        // shouldStartPlayback allows it, without another call.
        player.setPlayWhenReady(autoPlay);
        // Like loadClippedSource, this passes true as resetPosition to prepare.
        player.prepare(source, true, false);
    }

    public static RenderersFactory buildRenderersFactory()
    {
        return new DefaultRenderersFactory(AndroidUtils.getContext());
    }

    private ExoPlayer createAndTrackPlayer()
    {
        Log.info(TAG, "Create ExoPlayer instance");
        // The counter rises before the player is built. attachPlayer runs inline on the main
        // looper and is posted otherwise.
        activePlayers.incrementAndGet();
        ExoPlayer player = createPlayer();
        runOnPlaybackThread(() -> attachPlayer(player));

        return player;
    }

    public static void playPlayer(ExoPlayer player) {
        player.setPlayWhenReady(true);
    }

    private static void releasePlayer(ExoPlayer player) {
        // The decrement pairs with the increment in createAndTrackPlayer, keeping hasActivePlayers
        // balanced.
        player.release();
        activePlayers.decrementAndGet();
        Log.info(TAG, "Release ExoPlayer instance");
    }

    private void postReleasePlayer(ExoPlayer player) {
        // Posting keeps release on the player's looper when release starts on another thread.
        runOnPlaybackThread(() -> releasePlayer(player));
    }

    public static void seekPlayer(long timeMs, ExoPlayer player) {
        player.seekTo(timeMs);
    }

    public static void attachPlayer(ExoPlayer player) {
        // PREVIOUS_SYNC puts seeks on the sync frame at or before the target, so playback may
        // resume slightly earlier than requested.
        player.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
    }
    //endregion

    //region Mute

    private static void loadClippedSource(Uri uri, long startTimeMs, long endTimeMs, boolean autoPlay, ExoPlayer player) {
        MediaSource source = createClippedMediaSource(uri, startTimeMs, endTimeMs);
        // Same order as prepareSource: play-when-ready first, then prepare with the clipped
        // source.
        player.setPlayWhenReady(autoPlay);
        player.prepare(source, true, false);
    }

    public static Handler createMainHandler()
    {
        return new Handler(Looper.getMainLooper());
    }

    public void loadUriOnThread(Uri uri, boolean autoPlay)
    {
        // ensurePlayer makes sure the lazy player exists before the source is prepared on it.
        ensurePlayer();
        TaskExecutor.consumeIfNonNull(getPlayer(), player -> prepareSource(uri, autoPlay, player));
    }

    private void loadClippedOnThread(Uri uri, long startTimeMs, long endTimeMs, boolean autoPlay)
    {
        ensurePlayer();
        TaskExecutor.consumeIfNonNull(getPlayer(), player -> loadClippedSource(uri, startTimeMs, endTimeMs, autoPlay, player));
    }

    private void seekOnThread(long posMs)
    {
        // Runs on the playback thread through seekTo.
        TaskExecutor.consumeIfNonNull(getPlayer(), player -> seekPlayer(posMs, player));
    }

    public void applyMute(boolean muted, ExoPlayer player) {
        // The first call captures the volume: at 0.6 savedVolume becomes 0.6, and at 0 it becomes
        // 1.0, so a later unmute is audible.
        if (savedVolume < 0) {
            savedVolume = player.getVolume();
            if (savedVolume == 0)
                savedVolume = 1.0f;
        }

        float volume = player.getVolume();
        if (muted) {
            // An already silent player is left unchanged. Unmuting always writes savedVolume, even
            // when the player was not muted.
            if (volume > 0.0f) {
                player.setVolume(0.0f);
            }
        } else {
            player.setVolume(savedVolume);
        }
    }

    private void setMuted(boolean muted) {
        TaskExecutor.consumeIfNonNull(getPlayer(), player -> applyMute(muted, player));
    }

    private Boolean toggleMuteOnThread()
    {
        return TaskExecutor.mapOrDefault(getPlayer(), this::toggleMute, false);
    }

    private Boolean toggleMute(ExoPlayer player)
    {
        if (savedVolume < 0)
        {
            // Same capture rule as applyMute, sharing the same savedVolume.
            savedVolume = player.getVolume();
            if (savedVolume == 0)
                savedVolume = 1.0f;
        }

        float volume = player.getVolume();
        // True means the player was audible and is now being muted. At 0.6 the call sets 0 and
        // returns true; the next call sees 0, restores savedVolume and returns false.
        boolean muted = volume > 0.0f;
        if (muted)
        {
            player.setVolume(0.0f);
        }
        else
        {
            player.setVolume(savedVolume);
        }

        return muted;
    }

    private void notifyVolumeListeners(float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch)
    {
        // Only targetAspectRatio is forwarded, as the listener's volume argument. Each listener
        // gets its own runSafely call.
        CollectionUtils.forEach(volumeListeners, l -> postVolumeToListener(targetAspectRatio, l));
    }

    private static void postVolumeToListener(float volume, VolumeListener l)
    {
        TaskExecutor.runSafely(() -> notifyVolumeListener(l, volume));
    }

    private static void notifyVolumeListener(VolumeListener l, float volume)
    {
        // Called from postVolumeToListener through runSafely, once per subscribed listener.
        l.onVolumeChanged(volume);
    }

    //endregion
}
