/*
 * Single shared controller that prepares and plays audio-effect previews and reports progress as
 * ProgressEvent objects posted through AsyncLoader. A lazily built VideoPlayerController plays the
 * audio and a lazily built PlaybackProgressTracker handles the progress timer; helper classes
 * reach the private steps through the static ...Of entry points. currentUri and playerState are
 * shared by every step: notifyState stores and posts a state only when its URI equals currentUri,
 * so currentUri must be set before a new URI's states are reported.
 */
package com.talrivel.video.preview;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.filters.FunctionDispatcher;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.controllers.PlaybackProgressTracker;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.IEffect;
import com.talrivel.video.db.processors.DispatchAdapter;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.project.exeptions.HttpErrorException;
import com.utils.Log;
import com.utils.UriUtils;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;

import progress.LoadProgress;

/**
 * Controls preview playback of audio effects
 */
public class PreviewEffectController {

    private static final String TAG = Log.getClassTag(PreviewEffectController.class);
    private static final PreviewEffectController INSTANCE = new PreviewEffectController();

    /**
     * Built on first get(); until then isReady is false and getActiveController returns null.
     */
    private final LazyValue<VideoPlayerController> mediaHolder = new LazyValue<>(new DispatchAdapter(23));
    private final LazyValue<PlaybackProgressTracker> visualHolder = new LazyValue<>(new PreviewEffectListener(this));
    /**
     * URI whose states are reported and returned by getUri; null before the first preparation and
     * after releaseControllers.
     */
    private Uri currentUri;
    /**
     * Last state accepted by notifyState, or NONE after clearEffect; in this class it never
     * becomes PREPARE_PROGRESS, which only travels in posted events.
     */
    @NonNull
    private EffectPlayerState playerState = EffectPlayerState.NONE;

    @NonNull
    public static PreviewEffectController getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return mediaHolder.isComputed();
    }

    /**
     * Returns the controller's isEnded() and creates the controller if it does not exist yet;
     * pauseIfPlaying and togglePlayPause use the same isEnded() check as their playing condition.
     */
    public boolean isPlaying() {
        return getMediaController().isEnded();
    }

    @NonNull
    public EffectPlayerState queryState(@Nullable final Uri uri) {
        return TaskExecutor.mapOrDefault(mediaHolder, new PreviewEffectFunction(this, uri, 0), EffectPlayerState.NONE);
    }

    public long getPosition() {
        return getMediaController().getCurrentPositionMs();
    }


    @NonNull
    private PlaybackProgressTracker getVisualController() {
        return visualHolder.get();
    }

    @NonNull
    private VideoPlayerController getMediaController() {
        return mediaHolder.get();
    }

    private void releaseControllers() {
        mediaHolder.suspendWith(new PreviewActionConsumer(10));
        visualHolder.suspendWith(new PreviewActionConsumer(11));
        currentUri = null;
    }

    /**
     * Returns null rather than forcing creation, so pause, resume and toggle do nothing before a
     * player exists.
     */
    private VideoPlayerController getActiveController() {
        return isReady() ? getMediaController() : null;
    }

    /**
     * Three separate listener objects, each bound to this controller.
     */
    private PlaybackProgressTracker createVisualController() {
        return new PlaybackProgressTracker(new PreviewEffectListener(this), new PreviewEffectListener(this), new PreviewEffectListener(this));
    }

    public void stop() {
        TaskExecutor.runOffMainThread(new PreviewEffectCompletable(this, 2));
    }

    private void pauseIfPlaying() {
        final VideoPlayerController videoController = getActiveController();
        if (videoController != null) {
            if (videoController.isEnded()) {
                getVisualController().cancelProgressTimer();
                videoController.pause();
                notifyState(EffectPlayerState.PLAY_PAUSED, getUri());
            }
        }
    }

    public void playUri(@NonNull final Uri uri) {
        TaskExecutor.runNowOrPost(new SwitchingObserver(this, uri, 13));
    }

    private void resumeWithUri(final Uri uri) {
        final VideoPlayerController videoController = getActiveController();
        if (videoController != null) {
            // Set before notifyState so the PLAY_RESUMED event passes its URI check.
            currentUri = uri;
            videoController.loadUriAndPlay(uri);
            getVisualController().cancelProgressTimer();
            notifyState(EffectPlayerState.PLAY_RESUMED, uri);
        }
    }

    /**
     * Any IEffect that is not an AudioEffect is ignored.
     */
    public void play(@NonNull final IEffect effect) {
        if (effect instanceof AudioEffect) {
            playEffectAsync((AudioEffect) effect);
        }
    }

    private void playEffectAsync(@NonNull final AudioEffect effect) {
        TaskExecutor.runOffMainThread(new SwitchingObserver(this, effect, 14));
    }

    private void prepareAudio(final AudioEffect effect) {
        clearPlayback();
        final Uri originalUri = effect.getAudioUri();
        // The resolved URI is what currentUri and every state event carry; loadResource below
        // still receives the original URI.
        final Uri uri = ResourceLoader.getResourceUri(originalUri, ResourceType.AUDIO_RESOURCE);
        // Also creates both controllers, so isReady is true from here on.
        setCurrentUri(uri);
        try {
            notifyState(EffectPlayerState.PREPARE_STARTED, uri);
            // The LoadProgress subscription, filtered against the resolved URI, has to exist
            // before loadResource runs to receive its progress.
            AsyncLoader.observe(this, LoadProgress.class,
                            new TwoArgDispatcher(15))
                    .filter(new FunctionDispatcher(uri, 3))
                    .subscribe();
            // Called in this thread; the listener registration is removed on both the success path
            // and in the catch block.
            ResourceLoader.loadResource(originalUri, ResourceType.AUDIO_RESOURCE);
            AsyncLoader.unregister(this);
            // Listeners see PREPARE_FINISHED and then PLAY_READY_TO_START for the same URI.
            notifyState(EffectPlayerState.PREPARE_FINISHED, uri);
            notifyState(EffectPlayerState.PLAY_READY_TO_START, uri);
        } catch (final Throwable err) {
            // Any failure resets the state to NONE; only HTTP errors also show their message in a
            // toast.
            Log.error(TAG, err);
            notifyState(EffectPlayerState.NONE, uri);
            if (err instanceof HttpErrorException) {
                ViewUtils.showToast(err.getMessage());
            }
            AsyncLoader.unregister(this);
        }
    }


    /**
     * On a true result the state drops to NONE without posting an event; false leaves it as it
     * was.
     */
    public void clearEffect(@Nullable final Uri uri) {
        final boolean cleared = TaskExecutor.mapOrDefault(mediaHolder, new PreviewEffectFunction(this, uri, 1), Boolean.FALSE);
        if (cleared) {
            playerState = EffectPlayerState.NONE;
        }
    }


    public void pauseAll() {
        TaskExecutor.runOffMainThread(new PreviewEffectCompletable(this, 0));
    }

    public void clearPlayback() {
        TaskExecutor.runOffMainThread(new PreviewEffectCompletable(this, 1));
    }

    private static void reportProgress(final LoadProgress progress, final PreviewEffectController player) {
        final long total = progress.getTotal();
        final long value = progress.getLoaded();
        // Progress beyond the total is dropped, e.g. loaded 2048 of 4096 is posted but 5000 of
        // 4096 is not.
        if (value <= total) {
            player.postPrepareProgress(progress.getUri(), value, total);
        }
    }

    private static Boolean isUriMatch(final Uri current, final LoadProgress progress) {
        return UriUtils.areEqual(progress.getUri(), current);
    }

    private void postPrepareProgress(@NonNull final Uri uri, long value, long max) {
        AsyncLoader.post(new ProgressEvent(uri, EffectPlayerState.PREPARE_PROGRESS)
                .setProgress(value, max));
    }

    /**
     * Carries playedTime as position and allTime as duration in a PLAY_RESUMED event.
     */
    private void postPlayProgress(@NonNull final Uri uri, long allTime, long playedTime, long bufferedTime) {
        AsyncLoader.post(new ProgressEvent(uri, EffectPlayerState.PLAY_RESUMED)
                .setProgress(playedTime, allTime));
    }

    /**
     * Posts only while the state is PREPARE_PROGRESS or PLAY_RESUMED, the two in-progress states.
     */
    private void reportSeek(long allTime, long playedTime, long bufferedTime) {
        if (getState().isInProgress()) {
            postPlayProgress(getUri(), allTime, playedTime, bufferedTime);
        }
    }

    /**
     * States for any other URI are neither stored nor posted, e.g. a late PREPARE_FINISHED for an
     * earlier effect after a new one has set currentUri.
     */
    private void notifyState(@NonNull final EffectPlayerState state, @NonNull final Uri uri) {
        if (UriUtils.areEqual(uri, getUri())) {
            playerState = state;
            AsyncLoader.post(new ProgressEvent(uri, state));
        }
    }

    private void notifyPlayFinished() {
        notifyState(EffectPlayerState.PLAY_FINISHED, getUri());
    }
    @NonNull
    public Uri getUri() {
        return currentUri;
    }

    @NonNull
    public EffectPlayerState getState() {
        return playerState;
    }

    /**
     * Reports the stored state only for the current URI; any other URI gets NONE.
     */
    private EffectPlayerState stateOf(Uri uri, final LazyValue<VideoPlayerController> mediaController) {
        if (UriUtils.areEqual(uri, currentUri)) return playerState;
        return EffectPlayerState.NONE;
    }

    private void setCurrentUri(@NonNull final Uri uri) {
        currentUri = uri;
        // Creates both controllers before playback starts
        getMediaController();
        getVisualController();
    }

    /**
     * True only while the given URI is current and preparation has started but no later state has
     * been recorded.
     */
    private Boolean matchesPreparing(Uri uri, final LazyValue<VideoPlayerController> mediaController) {
        return UriUtils.areEqual(uri, currentUri) && playerState == EffectPlayerState.PREPARE_STARTED;
    }

    /**
     * Pauses playback if player is playing or resumes otherwise
     */
    private void togglePlayPause() {
        final VideoPlayerController videoController = getActiveController();
        if (videoController != null) {
            if (videoController.isEnded()) {
                getVisualController().cancelProgressTimer();
                videoController.pause();
                notifyState(EffectPlayerState.PLAY_PAUSED, getUri());
            } else {
                // Within 100 ms of the end, playback restarts from the URI: with a 30000 ms
                // duration, position 29950 restarts, while 12000 goes to releasePlayerAsync.
                if (videoController.getCurrentPositionMs() >= videoController.getDurationMs() - 100) {
                    videoController.release();
                    videoController.loadUriAndPlay(getUri());
                } else {
                    videoController.releasePlayerAsync();
                }
                // Both resume branches cancel the progress timer and report PLAY_RESUMED.
                getVisualController().cancelProgressTimer();
                notifyState(EffectPlayerState.PLAY_RESUMED, getUri());
            }
        }
    }

    // Entry points for the controller's callback classes
    public static void resumeWithUriOf(PreviewEffectController controller, Uri uri) {
        controller.resumeWithUri(uri);
    }

    public static void prepareAudioOf(PreviewEffectController controller, AudioEffect effect) {
        controller.prepareAudio(effect);
    }

    public static void togglePlayPauseOf(PreviewEffectController controller) {
        controller.togglePlayPause();
    }

    public static EffectPlayerState uriStateOf(PreviewEffectController controller, Uri uri, LazyValue<VideoPlayerController> mediaController) {
        return controller.stateOf(uri, mediaController);
    }

    public static void reportSeekOf(PreviewEffectController controller, long allTime, long playedTime, long bufferedTime) {
        controller.reportSeek(allTime, playedTime, bufferedTime);
    }

    public static void releaseControllersOf(PreviewEffectController controller) {
        controller.releaseControllers();
    }

    public static PlaybackProgressTracker createVisualControllerOf(PreviewEffectController controller) {
        return controller.createVisualController();
    }

    public static Boolean isUriMatchOf(Uri current, LoadProgress progress) {
        return isUriMatch(current, progress);
    }

    public static VideoPlayerController getActiveControllerOf(PreviewEffectController controller) {
        return controller.getActiveController();
    }

    public static void notifyPlayFinishedOf(PreviewEffectController controller) {
        controller.notifyPlayFinished();
    }

    public static void reportProgressOf(LoadProgress progress, PreviewEffectController controller) {
        reportProgress(progress, controller);
    }

    public static void pauseIfPlayingOf(PreviewEffectController controller) {
        controller.pauseIfPlaying();
    }

    public static Boolean matchesPreparingOf(PreviewEffectController controller, Uri uri, LazyValue<VideoPlayerController> mediaController) {
        return controller.matchesPreparing(uri, mediaController);
    }

    /**
     * Event posted through AsyncLoader; position and duration stay 0 unless setProgress is called.
     */
    public static class ProgressEvent implements TaskMarker {
        EffectPlayerState state;
        long position;
        long duration;
        Uri uri;

        ProgressEvent(@NonNull Uri uri, @NonNull EffectPlayerState state) {
            this.uri = uri;
            this.state = state;
        }

        @NonNull
        public EffectPlayerState getState() {
            return state;
        }

        public long getPosition() {
            return position;
        }

        public long getDuration() {
            return duration;
        }

        @NonNull
        public Uri getUri() {
            return uri;
        }

        /**
         * Returns this so it can be chained onto the constructor before posting.
         */
        @NonNull
        ProgressEvent setProgress(long position, long duration) {
            this.position = position;
            this.duration = duration;
            return this;
        }

    }
        public enum EffectPlayerState {
        NONE,
        PREPARE_STARTED,
        PREPARE_PROGRESS,
        PREPARE_FINISHED,
        PLAY_READY_TO_START,
        PLAY_RESUMED,
        PLAY_PAUSED,
        PLAY_FINISHED;

        /**
         * Only PREPARE_PROGRESS and PLAY_RESUMED count; reportSeek uses this to decide whether to
         * post.
         */
        public boolean isInProgress() {
            switch(this) {
                case PREPARE_PROGRESS:
                case PLAY_RESUMED:
                    return true;
                default:
                    return false;
            }
        }
    }
}
