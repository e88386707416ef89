package com.talrivel.video.controllers;

import reactive.Supplier;

import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.W_2;
import com.google.android.exoplayer2.X_2;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.q_2;
import com.google.android.exoplayer2.m_2;
import com.google.android.exoplayer2.p_2;
import com.google.android.exoplayer2.r0_2;
import com.google.android.exoplayer2.source.C_2;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.c0_2;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.s_2;
import com.google.android.exoplayer2.upstream.o_2;
import com.google.android.exoplayer2.upstream.w_2;
import com.google.android.exoplayer2.util.U_2;
import com.google.android.exoplayer2.v0_2;
import com.google.android.exoplayer2.w0_2;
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

/**
 * Only one player exists per controller; activePlayers counts live players across all controllers.
 */
@Deprecated
public class VideoPlayerController
{
    private static final String TAG = Log.getClassTag(VideoPlayerController.class);

    private static final String START_MS_QUERY_KEY = "startMs";
    /**
     * Incremented when a player is created and decremented when one is released, so a value above
     * zero means some controller still holds an unreleased player.
     */
    private static final AtomicInteger activePlayers = new AtomicInteger();

    private static final LazyValue<o_2.a_2> dataSourceFactory = LazyValue.of(VideoPlayerController::buildDataSourceFactory);
    private static final LazyValue<q_2> extractorsFactory = LazyValue.of(DefaultExtractorsFactory::new);
    private static final LazyValue<v0_2> renderersFactory = LazyValue.of(VideoPlayerController::buildRenderersFactory);
    /**
     * Playback runs on the main looper; every player call goes through runOnPlaybackThread or
     * callOnPlaybackThread for that reason.
     */
    private static final LazyValue<Handler> playbackHandler = LazyValue.of(VideoPlayerController::createMainHandler);
    private final LazyValue<p_2> playerHolder = LazyValue.of(this::createAndTrackPlayer);

    /**
     * Below zero means the volume has not been captured yet; the first mute or toggle stores it
     * for later unmuting.
     */
    private float savedVolume = -1f;

    private s_2 playerView;
    @NonNull
    private final List<VolumeListener> volumeListeners = new CopyOnWriteArrayList<>();

    // Forwards the video aspect ratio updates to the subscribed listeners
    private final AspectRatioFrameLayout.b_2 resizeListener = this::notifyVolumeListeners;

    public VideoPlayerController()
    {
        // The player is created eagerly, so the activePlayers count rises as soon as a controller
        // is built.
        ensurePlayer();
    }

    /**
     * Only a positive start is appended; for 1500 the uri gains "startMs=1500", while 0 or a
     * negative value returns the uri unchanged.
     */
    public static Uri appendStartMs(@NonNull Uri uri, long startMs)
    {
        return startMs > 0 ? UriUtils.appendQueryParameter(uri, START_MS_QUERY_KEY, String.valueOf(startMs)) : uri;
    }

    @NonNull
    public static C_2 createMediaSourceWithStartMs(@NonNull Uri uri)
    {
        // A missing or unparsable parameter gives -1, which plays the whole source.
        long startMs = ConvertUtils.parseLongOrDefault(uri.getQueryParameter(START_MS_QUERY_KEY), -1);
        if (startMs > 0)
            return new ClippingMediaSource(createMediaSource(uri), ConvertUtils.secondsToMillis(startMs), Long.MIN_VALUE);

        return createMediaSource(uri);
    }

    @NonNull
    public static C_2 createClippedMediaSource(@NonNull Uri uri, long startMs, long endMs)
    {
        // Clips only when startMs >= 0 and endMs > startMs; (0, 5000) is clipped, while (3000,
        // 3000) or (-1, 5000) play the whole source.
        return  (startMs >= 0 && endMs > startMs) ? new ClippingMediaSource(createMediaSource(uri), startMs, endMs) : createMediaSource(uri);
    }

    //region playerHolder

    private void releasePlayerAndDetachView()
    {
        // The view is detached first so it no longer holds the player that is handed off for
        // release.
        setPlayerView(null);
        playerHolder.suspendWith(this::postReleasePlayer);
    }

    @NonNull
    private static o_2.a_2 buildDataSourceFactory()
    {
        return new w_2(AndroidUtils.getContext(), U_2.y0(AndroidUtils.getContext(), AndroidUtils.getCachedAppName()));
    }

    @NonNull
    private static C_2 createMediaSource(@NonNull Uri uri)
    {
        return new com.google.android.exoplayer2.source.N_2.b_2(dataSourceFactory.get(), extractorsFactory.get()).a(new X_2.c_2().L(uri).a());
    }

    @NonNull
    public static p_2 createPlayer()
    {
        // Binding the player to the playback handler's looper means its methods must be called on
        // the main thread.
        return new p_2.c_2(AndroidUtils.getContext(), renderersFactory.get())
                .d0(VideoPlayerController.getPlaybackHandler().getLooper())
                .c0(new BufferingLoadControl())
                .w();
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
            return player.getPlaybackState() == 3 && player.A7();
        }, false);
    }

    private Boolean queryMuted()
    {
        return TaskExecutor.mapOrDefault(getPlayer(), VideoPlayerController::isPlayerMuted, false);
    }

    private static Boolean isPlayerMuted(p_2 player)
    {
        return player.G() == 0.0f;
    }

    public boolean isPlaying()
    {
        // Blocks the caller until the main looper answers; false if the query fails.
        return callOnPlaybackThread(this::queryPlaying, false);
    }

    /**
     * Stops the playback and reports whether the player was set to play.
     */
    public boolean pause()
    {
        // Returns false when there is no player or the call fails; otherwise it returns the A7
        // value read before h7(false).
        return TaskExecutor.mapOrDefault(getPlayer(), this::pauseOnThread, false);
    }

    private Boolean pauseOnThread(p_2 player)
    {
        return callOnPlaybackThread(() -> pausePlayer(player), false);
    }

    private static Boolean pausePlayer(p_2 player)
    {
        boolean playWhenReady = player.A7();
        player.h7(false);
        return playWhenReady;
    }

    @NonNull
    public p_2 getPlayer()
    {
        return playerHolder.get();
    }

    @Nullable
    public s_2 getPlayerView()
    {
        return playerView;
    }

    public void releasePlayerAsync()
    {
        runOnPlaybackThread(this::releaseCurrentPlayer);
    }

    private void releaseCurrentPlayer()
    {
        TaskExecutor.consumeIfNonNull(getPlayer(), VideoPlayerController::releasePlayer);
    }

    public void release()
    {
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
        volumeListeners.remove(volumeListener);
    }

    public void runOnPlaybackThread(@NonNull Runnable runnable)
    {
        // On the playback looper the runnable runs inline, ahead of anything already posted; from
        // other threads it is queued.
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

    public void setPlayerView(@Nullable s_2 playerView)
    {
        // Setting the same view again does nothing; a different view replaces the old one, which
        // is detached first.
        if (this.playerView != playerView)
        {
            if (this.playerView != null)
            {
                this.playerView.c0(null);
                this.playerView.Q(null);
            }

            if (playerView != null)
            {
                // Attaches the player to the new view, then registers the resize listener, which
                // is unregistered again when this view is replaced.
                playerView.requestFocus();
                playerView.c0(getPlayer());
                playerView.e0(0);
                playerView.Q(resizeListener);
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

    /**
     * Runs the supplier on the playback looper and waits for it. If called off that looper, the
     * calling thread blocks until the main thread runs the posted task; if the supplier throws,
     * the error is logged and defaultValue is returned.
     */
    public <V> V callOnPlaybackThread(@NonNull Supplier<V> supplier, V defaultValue)
    {
        if (Looper.myLooper() == getPlaybackHandler().getLooper())
        {
            return supplier.call();
        }
        else
        {
            ConditionVariable conditionVariable = new ConditionVariable();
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
                        // Opening in finally releases the waiting caller even when the supplier
                        // throws.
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

    public interface VolumeListener
    {
        void onVolumeChanged(float volume);
    }

    /**
     * Load control that starts playback after two seconds of buffered media
     * and keeps loading while less than 16 MB are allocated.
     */
    public static class BufferingLoadControl implements W_2
    {
        private final LazyValue<com.google.android.exoplayer2.upstream.s_2> allocatorHolder = LazyValue.of(BufferingLoadControl::newAllocator);

        private static com.google.android.exoplayer2.upstream.s_2 newAllocator()
        {
            // Allocations come in 64 * 1024 = 65,536-byte segments.
            return new com.google.android.exoplayer2.upstream.s_2(true, 64 * 1024);
        }

        @Override
        public com.google.android.exoplayer2.upstream.b_2 H()
        {
            return allocatorHolder.get();
        }

        @Override
        public void I()
        {

        }

        @Override
        public boolean J()
        {
            return false;
        }

        @Override
        public long K()
        {
            return 0;
        }

        @Override
        public void L(r0_2[] renderers, c0_2 trackGroups, com.google.android.exoplayer2.trackselection.i_2[] trackSelections)
        {

        }

        @Override
        public boolean M(long playbackPositionUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs)
        {
            return playbackPositionUs >= ConvertUtils.floatToNanos(2f);
        }

        @Override
        public void N()
        {
            trimAllocator();
        }

        @Override
        public void O()
        {
            trimAllocator();
        }

        @Override
        public boolean P(long bufferedDurationUs, long targetLiveOffsetUs, float playbackSpeed)
        {
            // Loading continues while H().c() is below 16 * 1024 * 1024 = 16,777,216, i.e. 256
            // segments of 64 KiB.
            return H().c() < 16 * 1024 * 1024;
        }

        public void trimAllocator()
        {
            // Trimming runs when N or O is called.
            allocatorHolder.suspendWith(allocator -> allocator.trim());
        }
    }



    private static void prepareSource(Uri uri, boolean autoPlay, p_2 player) {
        C_2 source = createMediaSourceWithStartMs(uri);
        player.h7(autoPlay);
        // Unlike loadClippedSource, this passes false as the second flag to t0.
        player.t0(source, false, false);
    }

    private static v0_2 buildRenderersFactory()
    {
        return new m_2(AndroidUtils.getContext());
    }

    private p_2 createAndTrackPlayer()
    {
        Log.info(TAG, "Create ExoPlayer instance");
        // The counter is raised before creation; releasePlayer lowers it again.
        activePlayers.incrementAndGet();
        p_2 player = createPlayer();
        runOnPlaybackThread(() -> attachPlayer(player));

        return player;
    }

    private static void playPlayer(p_2 player) {
        player.h7(true);
    }

    private static void releasePlayer(p_2 player) {
        player.release();
        // Every release lowers the count, so releasing one player twice makes it too low.
        activePlayers.decrementAndGet();
        Log.info(TAG, "Release ExoPlayer instance");
    }

    private void postReleasePlayer(p_2 player) {
        runOnPlaybackThread(() -> releasePlayer(player));
    }

    private static void seekPlayer(long timeMs, p_2 player) {
        player.a0(timeMs);
    }

    private static void attachPlayer(p_2 player) {
        player.v0(w0_2.e);
    }
    //endregion

    //region Mute

    private static void loadClippedSource(Uri uri, long startTimeMs, long endTimeMs, boolean autoPlay, p_2 player) {
        C_2 source = createClippedMediaSource(uri, startTimeMs, endTimeMs);
        player.h7(autoPlay);
        player.t0(source, true, false);
    }

    private static Handler createMainHandler()
    {
        return new Handler(Looper.getMainLooper());
    }

    private void loadUriOnThread(Uri uri, boolean autoPlay)
    {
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
        TaskExecutor.consumeIfNonNull(getPlayer(), player -> seekPlayer(posMs, player));
    }

    private void applyMute(boolean muted, p_2 player) {
        // On the first call the current volume is saved; a saved value of 0 becomes 1.0 so that
        // unmuting never restores silence.
        if (savedVolume < 0) {
            savedVolume = player.G();
            if (savedVolume == 0)
                savedVolume = 1.0f;
        }

        float volume = player.G();
        if (muted) {
            // Muting an already silent player leaves it untouched.
            if (volume > 0.0f) {
                player.g(0.0f);
            }
        } else {
            player.g(savedVolume);
        }
    }

    private void setMuted(boolean muted) {
        TaskExecutor.consumeIfNonNull(getPlayer(), player -> applyMute(muted, player));
    }

    private Boolean toggleMuteOnThread()
    {
        return TaskExecutor.mapOrDefault(getPlayer(), this::toggleMute, false);
    }

    private Boolean toggleMute(p_2 player)
    {
        if (savedVolume < 0)
        {
            savedVolume = player.G();
            if (savedVolume == 0)
                savedVolume = 1.0f;
        }

        float volume = player.G();
        // True means this call muted the player; false means it restored savedVolume.
        boolean muted = volume > 0.0f;
        if (muted)
        {
            player.g(0.0f);
        }
        else
        {
            player.g(savedVolume);
        }

        return muted;
    }

    private void notifyVolumeListeners(float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch)
    {
        CollectionUtils.forEach(volumeListeners, l -> postVolumeToListener(targetAspectRatio, l));
    }

    private static void postVolumeToListener(float volume, VolumeListener l)
    {
        // A throwing listener does not stop the remaining listeners.
        TaskExecutor.runSafely(() -> notifyVolumeListener(l, volume));
    }

    private static void notifyVolumeListener(VolumeListener l, float volume)
    {
        l.onVolumeChanged(volume);
    }

    //endregion
}
