/*
 * Hosts the preview of the current workspace: it builds a PreviewView inside playerContainer,
 * hands it to the PreviewController, and mirrors the controller's state in a progress bar,
 * position and duration texts, a play button and an overlay. Preview generation runs through
 * previewLoaderCallback, and its result either starts playback or posts a paused state. Controller
 * state events arrive through a subscription that is registered in onResume and paused in onPause,
 * and onStateChanged turns them into control updates and starts or stops a repeating progress
 * timer. While generation runs, a logo animation is started after a delay, and it is hidden again
 * before playback begins.
 */
package com.talrivel.video.activities.previewsegment;

import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import android.annotation.SuppressLint;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivel.preview.PreviewView;
import com.talrivel.preview.PreviewState;
import com.talrivel.video.R;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.loaders.AsyncDataLoader;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.loaders.LoaderHelper;
import com.talrivel.video.loaders.LoaderTask;
import com.talrivel.video.loaders.PreviewGenerationLoader;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.NetworkMonitor;
import com.talrivel.video.views.logo.ShadowAniLogoView;
import com.utils.ObjectUtils;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.UriUtils;
import com.utils.animations.ViewAnimations;
import com.utils.executor.LazyValue;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;
import com.utils.ConvertUtils;
import com.utils.ViewUtils;

import progress.LoadProgress;
import tasks.SafeRunnable;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

@LayoutBinding
@SuppressLint("Registered")
public class BaseSegmentPreviewActivity extends BasePreviewActivity {

    /**
     * Repeat period of the progress timer; createProgressTimer fires its first tick at once and
     * then every 300 ms.
     */
    protected static final long PROGRESS_UPDATE_INTERVAL_MS = 300L;

    @MemberResource
    protected Toolbar toolbar;
    /**
     * Optional in the layout; updateAspectRatio skips it when it is absent.
     */
    @Nullable
    @MemberResource
    protected View ratioView;
    @MemberResource
    protected RelativeLayout contentLayout;

    @MemberResource
    protected ProgressBar progressBar;
    @MemberResource
    protected TextView durationText;
    @MemberResource
    protected TextView positionText;
    @MemberResource
    protected ImageView playButton;
    @MemberResource
    protected View playingOverlay;

    @MemberResource
    protected FrameLayout previewFrame;
    @MemberResource
    protected FrameLayout playerContainer;

    @MemberResource
    public ShadowAniLogoView logoView;

    /**
     * Created at most once by initPlayerView and set back to null by releasePlayer, so the next
     * initPlayerView builds a new one.
     */
    @Nullable
    protected PreviewView previewView;

    /**
     * The value -1 marks these as unset; showScrolledRange shows the start only when it is >= 0
     * and the end only when it is > 0, so a start of 0 is shown but an end of 0 is not.
     */
    private long scrolledVideoStartMs = -1;
    private long scrolledVideoEndMs = -1;

    /**
     * Set by scheduleDelayedAnimation and cleared by either cancelDelayedAnimation or
     * startDelayedAnimation; compareAndSet lets only one of them win, so a cancelled logo
     * animation never starts later.
     */
    protected AtomicBoolean delayedAnimationPending = new AtomicBoolean(false);
    /**
     * Picks what onLoadResult does with a finished preview: play it at once or post a paused
     * state. togglePlayback sets it to true.
     */
    protected boolean autoPlay = true;

    protected final LoaderCallback<WorkSpace, SegmentTrack> previewLoaderCallback = new LoaderCallback<WorkSpace, SegmentTrack>() {

        @Override
        public void onLoaderError(@NonNull LoaderTask<WorkSpace, SegmentTrack> task, @Nullable Throwable error) {
            // A failed load hides the logo and then leaves the screen; the toast below only
            // chooses the message.
            onPreviewLoadFailed();

            // Online with a non-IO error shows preview_build_error; offline, or any IOException,
            // shows edited_video_creation_failed. For example, an IOException while connected gets
            // the second message.
            if (NetworkMonitor.isConnected() && !(error instanceof IOException)) {
                ViewUtils.showToastRes(R.string.preview_build_error);
            } else {
                ViewUtils.showToastRes(R.string.edited_video_creation_failed);
            }
        }

        @Override
        @NonNull
        public AsyncDataLoader<WorkSpace, SegmentTrack> createLoader(@NonNull LoaderTask<WorkSpace, SegmentTrack> task) {
            requestProgressUpdate();
            // The logo animation starts only if generation takes longer than 1000 ms; onLoadResult
            // cancels the pending flag when the result comes sooner.
            scheduleDelayedAnimation(1000L);

            // Generation needs a current workspace, and requireNonNull is given the name
            // "Workspace" for the case where there is none.
            return new PreviewGenerationLoader(ObjectUtils.requireNonNull(WorkSpaceActivity.getWorkspace(), "Workspace"));
        }

        @Override
        public void onLoadResult(@NonNull LoaderTask<WorkSpace, SegmentTrack> task, @NonNull SegmentTrack data) {
            // The delivered track is not used here; playback reads the media info from the
            // workspace again through playPreview.
            cancelDelayedAnimation("generation");

            if (autoPlay) {
                playPreview();
            } else {
                postPausedState();
            }
        }
    };
    /**
     * Created once with the activity. onResume registers it and onPause pauses it, so controller
     * state changes reach onStateChanged only while the activity is resumed.
     */
    private final ProviderInfo stateChangedSubscription = AsyncLoader.observe(this, PreviewController.StateChangedEvent.class,
            BaseSegmentPreviewActivity::onPreviewStateChanged);
    /**
     * Filled on the first get() through createProgressTimer; stopProgressTimer passes the held
     * Timer to Timer::cancel through suspendWith.
     */
    protected LazyValue<Timer> progressTimer;
    /**
     * runAfterEnterTransition sets this to null; hidePreviewOrRun tears down the preview only when
     * it is non-null and otherwise runs its action.
     */
    protected Drawable transitionDrawable;
    /**
     * TransitionEndCallback removes this listener from the transition when the transition ends.
     */
    protected android.transition.Transition.TransitionListener transitionListener;

    public BaseSegmentPreviewActivity() {
        super();
        // Deferred so that no Timer thread exists until startProgressTimer first asks for one.
        progressTimer = new LazyValue<>(this::createProgressTimer);
    }

    @AfterViews
    protected void initViews() {
        // The toolbar must become the support action bar before getSupportActionBar can return it
        // for setupActionBar.
        setSupportActionBar(toolbar);

        TaskExecutor.consumeIfNonNull(getSupportActionBar(), this::setupActionBar);
        onViewsInitialized();

        // In this code the action runs at once, so the full workspace preview is requested right
        // after the views are set up.
        runAfterEnterTransition(this::showWorkSpacePreview);
    }

    @CallSuper
    protected void schedulePlayerInit() {
        // After each resume, initPlayer runs 500 ms later; it first builds or reattaches the view
        // and then calls onPlayerViewReady.
        TaskExecutor.postDelayedWithReceiver(this, BaseSegmentPreviewActivity::initPlayer, 500L);
    }

    @CallSuper
    protected void onPlayerViewReady() {
        // A null uri makes isSameDownload accept every LoadProgress event.
        observeDownloadProgress(null);
    }

    protected void onViewsInitialized() {

    }

    protected void onSetupActionBar(@NonNull ActionBar actionBar) {
    }

    @Override
    protected void onDestroy() {
        // Pending logo start and timer ticks are stopped before the player is released, so neither
        // runs once the activity is gone.
        cancelDelayedAnimation("destroy");
        stopProgressTimer();
        releasePlayer();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The subscription is paused before the pause request, so the resulting controller state
        // change is not passed to onStateChanged here.
        AsyncLoader.pause(stateChangedSubscription);

        pausePlayback();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AsyncLoader.register(stateChangedSubscription);
        // onStop detached the view from the controller, so every resume has to attach it again.
        schedulePlayerInit();
        requestProgressUpdate();
    }

    @Override
    public void onStop() {
        stopProgressTimer();

        // The view stays in playerContainer; only the controller link is dropped, and
        // initPlayerView restores it on the next resume.
        TaskExecutor.consumeIfNonNull(getPreviewView(), this::detachPreviewView);

        logoView.stopAnimation();

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back only pauses. Leaving the screen goes through navigateBack, which calls
        // callSuperBackPressed unless hidePreviewOrRun takes the teardown branch.
        pausePlayback();
    }

    protected void initPlayerView() {
        // The aspect ratio is refreshed before the view is attached, so the frame already has the
        // workspace ratio when the view is laid out.
        refreshAspectRatio();

        if (previewView == null) {
            Log.debug(tag, "initPlayerView");
            previewView = new PreviewView(this);
            playerContainer.addView(previewView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Runs on every call, including when the view already exists, which is how a view detached
        // in onStop gets attached again.
        getPreviewController().attachView(previewView);
    }

    @Nullable
    protected PreviewView getPreviewView() {
        return previewView;
    }

    public void setScrolledVideoStartMs(final long scrolledVideoStartMs) {
        // Logs and stores only when the value changes; setting the same value again does nothing.
        if (this.scrolledVideoStartMs != scrolledVideoStartMs) {
            Log.debug(tag, "Set scrolledVideoStartMs: ", scrolledVideoStartMs);
            this.scrolledVideoStartMs = scrolledVideoStartMs;
        }
    }

    public long getScrolledVideoStartMs() {
        return scrolledVideoStartMs;
    }

    public void setScrolledVideoEndMs(final long scrolledVideoEndMs) {
        this.scrolledVideoEndMs = scrolledVideoEndMs;
    }

    public long getScrolledVideoEndMs() {
        return scrolledVideoEndMs;
    }

    protected long getDurationMs() {
        // The controller reports microseconds; for example, 12,500,000 us becomes 12,500 ms.
        return ConvertUtils.usToMs(getPreviewController().getDurationUs());
    }

    protected long getResultDuration() {
        // Gives 0 when there is no workspace or when it has no media play info;
        // updatePlayingProgress hides the bar in that case.
        return TaskExecutor.mapOrDefault(WorkSpaceActivity.getWorkspace(), BaseSegmentPreviewActivity::getMediaDuration, 0L);
    }

    protected long getPositionMs() {
        return ConvertUtils.usToMs(getPreviewController().getPositionUs());
    }

    public static Long getMediaDuration(WorkSpace space) {
        return TaskExecutor.mapOrDefault(space.getMediaPlayInfo(), SegmentTrack::getDurationMs, 0L);
    }

    protected void requestProgressUpdate() {
        // All progress updates go through here, with a key built from this object's name and a 200
        // ms interval passed to the throttled post.
        TaskExecutor.postThrottledUnflagged(this::updatePlayingProgress, Log.joinObjectName(this, "updatePlayingProgress"), 200L);
    }

    public void startPlaying(final boolean onStart) {
        // onStart is passed on as the recreate flag, so true tears down and rebuilds the player
        // before the preview starts again.
        TaskExecutor.postIfNonNull(this, activity -> prepareRestart(onStart, activity));
    }

    void prepareRestart(boolean recreate, BaseSegmentPreviewActivity activity) {
        showPlayingControls();
        // Playback stays disallowed until onStopped allows it again.
        setPlaybackAllowed(false);
        TaskExecutor.runNowOrPost(() -> restartPreview(recreate));
    }

    void previewSegment(final WorkSpace ws) {
        // Does nothing unless both the media play info and the preview view exist.
        TaskExecutor.ifBothPresent(ws.getMediaPlayInfo(), getPreviewView(), this::startSegmentPreview);
    }

    void previewFull(final WorkSpace ws) {
        TaskExecutor.ifBothPresent(ws.getMediaPlayInfo(), getPreviewView(), this::startFullPreview);
    }

    @CallSuper
    protected void onStateChanged(@NonNull PreviewState state) {

        // The progress timer runs only while PLAYING; each stopping state cancels it before
        // onStopped updates the controls.
        switch (state) {
            case PREPARED:
                onPrepared();
                break;

            case PLAYING:
                onPlaying(state);
                startProgressTimer();
                break;

            case STOPPED:
            case PAUSED:
            case IDLE:
            case FINISHED:
                stopProgressTimer();
                onStopped(state);
                break;

            // PREPARING and ERROR also end here and change nothing; updatePlayingProgress handles
            // how they are shown.
            default://do nothing
                break;
        }
    }

    @CallSuper
    protected void onPlaying(@NonNull PreviewState state) {
        updateControls(true);
    }

    protected void onStopped(@NonNull PreviewState state) {
        updateControls(false);
        setPlaybackAllowed(true);
        requestProgressUpdate();
    }

    protected void setPlaybackAllowed(final boolean allow) {
    }

    protected void onPrepared() {
        // Shows the current position and paused controls while the logo fades out, then starts
        // playback through runWhenReady.
        requestProgressUpdate();
        showPausedControls();
        hideLogoThen(this::playPreview);
    }

    protected void hideLogoThen(@NonNull final Runnable onPrepared) {
        // The pending logo start is cancelled first, so the logo cannot start animating again
        // after it has been hidden.
        cancelDelayedAnimation("preparing");
        logoView.hideWithCallback(() -> runWhenReady(onPrepared));
    }

    protected void playPreview() {
        showPlayingControls();
        showPreparingState();
        // Download progress events would otherwise keep writing percentages into positionText
        // while the preview plays.
        stopObservingDownloadProgress();
        WorkSpaceActivity.runWithWorkspace(this::previewSegment);
    }

    void loadPreview(final WorkSpace workSpace, final PreviewController controller) {
        // Nothing happens without content. A paused or prepared controller just plays; an idle one
        // triggers preview generation through the loader; an active one is left running.
        if (workSpace.hasContent()) {
            PreviewState state = controller.getState();
            if (state.isPaused() || state.isPrepared()) {
                playPreview();
            } else {
                if (!controller.isActive()) {
                    LoaderHelper.deliverLoaderData(getSupportLoaderManager(), PreviewGenerationLoader.GENERATE_PREVIEW_URI, null, previewLoaderCallback);
                } else {
                    Log.warn(tag, "Skip startPreview. Already started.");
                }
            }
        }
    }

    protected void updateControls(boolean isPlaying) {
        if (isPlaying) {
            showPlayingControls();
            onShowPlayingControls();
        } else {
            showPausedControls();
            onShowPausedControls();
        }
    }

    protected void showPausedControls() {
        PreviewState state = PreviewController.getInstance().getState();
        // The icon is play only when paused; a FINISHED state gets the pause icon, yet the button
        // is still shown because isFinished() is true.
        ViewUtils.setImageResourceSafe(playButton, state.isPaused() ? R.drawable.icn_play : R.drawable.icn_pause);
        ViewUtils.animateVisible(playButton, state.isPaused() || state.isFinished());
        ViewUtils.animateVisible(playingOverlay, false);
    }

    protected void showPreparingState() {
        ViewUtils.animateVisibleNoEnd(progressBar, false);
        ViewUtils.animateVisible(durationText, false);
        ViewUtils.setTextResource(positionText, R.string.preparing);
    }

    public void stopObservingDownloadProgress() {
        AsyncLoader.unregister(this, LoadProgress.class);
    }

    public void observeDownloadProgress(@Nullable final Uri uri) {
        // The old observer is removed first, so only one LoadProgress observer is registered at a
        // time.
        stopObservingDownloadProgress();
        AsyncLoader.observe(this, LoadProgress.class, BaseSegmentPreviewActivity::showDownloadProgress).filter((downloadProgress, activity) ->
                isSameDownload(uri, downloadProgress, activity)
        ).getParent();
    }

    private static Boolean isSameDownload(Uri uri, LoadProgress downloadProgress, BaseSegmentPreviewActivity activity) {
        // With a null uri every download matches; otherwise the event's uri must be equal to the
        // given uri.
        return uri == null || UriUtils.areEqual(downloadProgress.getUri(), uri);
    }

    protected void stopProgressTimer() {
        progressTimer.suspendWith(Timer::cancel);
    }

    void blockPlayback() {
        setPlaybackAllowed(false);
    }

    public void pausePlayback() {
        getPreviewController().pause();
        showScrolledRange();
    }

    protected void startProgressTimer() {
        progressTimer.get();
    }

    Timer createProgressTimer() {
        Timer timer = new Timer();
        // The TimerTask runs on the Timer's own thread; onProgressTimerTick hands each tick to
        // TaskExecutor.runNowOrPost before any view is touched.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onProgressTimerTick();
            }
        }, 0, PROGRESS_UPDATE_INTERVAL_MS);
        return timer;
    }

    protected void onProgressTimerTick() {
        TaskExecutor.runNowOrPost(this::onProgressTick);
    }

    protected void scheduleStartPreview() {
        // Repeated calls within 500 ms are collapsed into one startPreview under a key built from
        // the tag.
        TaskExecutor.postDebounced(this::startPreview, Log.joinObjectName(tag, "startPreview"), 500L);
    }

    void startPreview() {
        TaskExecutor.ifBothPresent(WorkSpaceActivity.getWorkspace(), getPreviewController(), this::loadPreview);
    }

    protected void onShowPlayingControls() {
    }

    protected void onShowPausedControls() {

    }

    void releasePreviewView(PreviewView pv) {
        // The view is detached from the controller before it is released and removed, so the
        // controller no longer holds it.
        getPreviewController().detachView(pv);
        pv.release();
        playerContainer.removeView(pv);
    }

    void detachPreviewView(PreviewView pv) {
        getPreviewController().detachView(pv);
    }

    void startSegmentPreview(SegmentTrack segment, final PreviewView pv) {
        TaskExecutor.consumeIfNonNull(getPreviewController(), pc -> playSegmentPreview(segment, pv, pc));
    }

    void startFullPreview(SegmentTrack segment, final PreviewView pv) {
        TaskExecutor.consumeIfNonNull(getPreviewController(), pc -> playFullPreview(segment, pv, pc));
    }

    static void playFullPreview(SegmentTrack segment, PreviewView pv, PreviewController pc) {
        // The full-preview flag must be set before playSegment, because playSegmentPreview uses
        // the same call with the flag set to false.
        pc.setFullPreview(true);
        pc.playSegment(segment, pv);
    }

    static void playSegmentPreview(SegmentTrack segment, PreviewView pv, PreviewController pc) {
        pc.setFullPreview(false);
        pc.playSegment(segment, pv);
    }

    protected void refreshAspectRatio() {
        TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), this::updateAspectRatio);
    }

    protected void releasePlayer() {
        TaskExecutor.consumeIfNonNull(getPreviewView(), this::releasePreviewView);
        previewView = null;
    }

    protected void showPlayingControls() {
        ViewUtils.animateVisible(playButton, false);
        ViewUtils.animateVisible(playingOverlay, true);
    }

    protected void showScrolledRange() {
        // The fields are read into locals once; unset values leave the text as it is. For example,
        // start -1 with end 0 changes neither text.
        long startMs = scrolledVideoStartMs;
        if (startMs >= 0) {
            ViewUtils.setTextLater(positionText, ConvertUtils.formatElapsed(startMs));
        }

        long endMs = scrolledVideoEndMs;
        if (endMs > 0) {
            ViewUtils.setTextLater(durationText, ConvertUtils.formatElapsed(endMs));
        }
    }

    void togglePlayback(@NonNull PreviewController controller) {
        // Starting from anything except PAUSED, such as FINISHED or IDLE, calls
        // startPlaying(true), which rebuilds the player. From PAUSED the existing player is
        // reused.
        autoPlay = true;

        if (controller.getState().isPlaying()) {
            pausePlayback();
        } else {
            startPlaying(!controller.getState().isPaused());
        }
    }

    void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        onSetupActionBar(actionBar);
    }

    protected void runAfterEnterTransition(@NonNull Runnable action) {
        getWindow().getSharedElementEnterTransition();
        transitionDrawable = null;
        action.run();
    }

    protected void requestBack() {
        TaskExecutor.postAndGetTask(this::navigateBack);
    }

    protected void hidePreviewOrRun(@NonNull Runnable actionToContinue) {
        // With a transition drawable set, the preview view is removed and the logo hidden instead
        // of running the action, so back navigation does not continue in that branch.
        if (transitionDrawable != null) {
            setPlaybackAllowed(false);

            PreviewView view = this.previewView;
            if (view != null) {
                playerContainer.removeView(view);
            }
            ViewUtils.animateVisible(logoView, false);

            showPlayingControls();
        } else {
            actionToContinue.run();
        }
    }

    protected void setImageAnimated(@NonNull final ImageView imageView, @Nullable final Drawable drawable, @Nullable final ScaleType scaleType,
                      final boolean isAnimate, @Nullable final Runnable callback) {

        // A cross-fade happens only when the image is visible and shows a drawable with non-zero
        // alpha. If the same drawable is already shown, only the callback runs.
        if (isAnimate && ViewUtils.isVisible(imageView) && imageView.getDrawable() != null && imageView.getAlpha() > 0) {

            //Check content.
            if (imageView.getDrawable() == drawable) {
                if (callback != null) {
                    callback.run();
                }
            } else {
                // Cross-fade to the new drawable
                ViewAnimations.fadeOutThen(imageView, 400L, () -> setImage(imageView, scaleType, drawable), callback);
            }
        } else {
            // With nothing visible to fade from, the drawable is set at once and then faded in
            // over 100 ms when animation is requested; the callback runs at the end of the fade.
            setImage(imageView, scaleType, drawable);

            if (isAnimate) {
                ViewUtils.fade(imageView).setDuration(100).setEndAction(callback).fadeIn();
            } else if (callback != null) {
                callback.run();
            }
        }
    }

    private static void setImage(final ImageView imageView, final ScaleType scaleType, final Drawable drawable) {
        imageView.setScaleType(scaleType);
        imageView.setImageDrawable(drawable);
    }


    void callSuperBackPressed() {
        super.onBackPressed();
    }

    void onProgressTick() {
        requestProgressUpdate();

        PreviewController controller = getPreviewController();
        // While the controller is inactive, the scrolled range is shown in the position and
        // duration texts.
        if (!controller.isActive()) {
            showScrolledRange();
        }
    }

    void showPausedState() {
        requestProgressUpdate();
        pausePlayback();

        // onStopped uses whatever state the controller reports after the pause, which allows
        // playback again and refreshes the controls.
        onStopped(getPreviewController().getState());
    }

    void updatePlayingProgress() {

        PreviewState state = getPreviewController().getState();

        // Durations and positions are cast to int. Milliseconds fit until about 596 hours, which
        // is past any realistic clip length.
        switch (state) {
            case PREPARING:
            case PAUSED:
            case PLAYING:
                long duration = getDurationMs();
                long pos = getPositionMs();

                Log.debug(tag, "State: ", state, "; pos: ", pos, "; duration: ", duration);

                boolean isPreparing = state == PreviewState.PREPARING;

                ViewUtils.animateVisible(progressBar, true);
                if (isPreparing) {
                    // While preparing, the position goes into a different argument slot of
                    // setProgress than during playback, and the text shows "preparing".
                    ViewUtils.setProgress((int) duration, progressBar, (int) pos, 0);
                    ViewUtils.animateVisible(durationText, false);
                    ViewUtils.setTextResource(positionText, R.string.preparing);
                } else {
                    ViewUtils.setProgress((int) duration, progressBar, 0, (int) pos);
                    ViewUtils.setTextLater(positionText, ConvertUtils.formatElapsed(pos));
                    ViewUtils.setTextLater(durationText, ConvertUtils.formatElapsed(duration));
                    ViewUtils.animateVisible(durationText, true);
                }
                break;

            case ERROR:
            case STOPPED:
            case IDLE:
                // With no active player, the length comes from the workspace's media info. A
                // duration of 0 hides the bar and clears the duration text instead of showing
                // 0:00.
                duration = getResultDuration();
                Log.debug(tag, "State: ", state, "; pos: ", 0, "; duration: ", duration);

                if (duration > 0) {
                    ViewUtils.setTextLater(durationText, ConvertUtils.formatElapsed(duration));
                    ViewUtils.animateVisible(durationText, true);

                    ViewUtils.setProgress((int) duration, progressBar, 0, 0);
                    ViewUtils.animateVisible(progressBar, true);

                    ViewUtils.setTextLater(positionText, ConvertUtils.formatElapsed(0L));
                } else {
                    ViewUtils.animateVisibleNoEnd(progressBar, false);
                    ViewUtils.animateVisible(durationText, false);
                    ViewUtils.setTextLater(durationText, "");

                    ViewUtils.animateVisibleNoEnd(progressBar, false);
                }
                break;

            default://do nothing
                break;
        }
    }

    void onPreviewLoadFailed() {
        // Navigation back waits until the logo has finished hiding.
        logoView.hideWithCallback(this::navigateBack);
    }

    void navigateBack() {
        hidePreviewOrRun(this::callSuperBackPressed);
    }

    void runWhenReady(@NonNull Runnable action) {
        // Runs only when the logo animation is over and the activity is still current
        if (logoView.isHidden() && isCurrentActivity()) {
            // SafeRunnable.wrap is applied before the action is run or posted.
            TaskExecutor.runNowOrPost(SafeRunnable.wrap(action));
        }
    }

    protected void resetPreview() {
        // Requests within 500 ms are collapsed into a single resetPreviewPosition.
        TaskExecutor.postDebounced(this::resetPreviewPosition, Log.joinObjectName(tag, "resetPreview"), 500L);
    }

    protected void cancelDelayedAnimation(@NonNull final String from) {
        if (delayedAnimationPending.compareAndSet(true, false)) {
            Log.debug(tag, "Delayed animation canceled: ", from);
        }
    }

    protected void scheduleDelayedAnimation(final long delay) {
        // While a start is already pending, a second schedule is ignored, so at most one delayed
        // task is posted.
        if (delayedAnimationPending.compareAndSet(false, true)) {
            TaskExecutor.postDelayedAndGetTask(this::startDelayedAnimation, delay);
        }
    }

    void startDelayedAnimation() {
        // A cancel after posting clears the flag, so the posted task then finds it false and does
        // not animate.
        if (delayedAnimationPending.compareAndSet(true, false)) {
            logoView.startAnimation();
        }
    }

    void pauseIfPlaying(PreviewController pc) {
        if (pc.getState().isPlaying()) {
            pausePlayback();
        }
    }

    protected void postPausedState() {
        TaskExecutor.postAndGetTask(this::showPausedState);
    }

    protected void onPlayPauseClick() {
        TaskExecutor.consumeIfNonNull(getPreviewController(), this::togglePlayback);
    }

    protected void resetPlayback() {
        PreviewController pc = getPreviewController();
        pc.reset();
        showScrolledRange();
    }

    protected void clearPreparingText() {
        if (!ViewUtils.isVisible(progressBar) && !ViewUtils.isVisible(durationText) && ViewUtils.hasText(positionText, R.string.preparing)) {
            ViewUtils.setTextLater(positionText, "");
        }
    }

    void resetPreviewPosition() {
        // The position is read before stop() and then used both as the scrolled start and as the
        // seek position. For example, 12,500,000 us gives 12,500 ms for both.
        long position = ConvertUtils.usToMs(getPreviewController().getPositionUs());

        getPreviewController().stop();
        postPausedState();

        setScrolledVideoStartMs(position);
        getPreviewController().setSeekPosMs(position);
        requestProgressUpdate();
    }

    void restartPreview(boolean recreate) {

        // A recreate releases the view, resets the controller and builds a new view, in that
        // order; the controller is reset only after the old view has been detached.
        if (recreate) {
            releasePlayer();
            getPreviewController().reset();
            initPlayerView();
        }

        requestProgressUpdate();
        showScrolledRange();

        // The actual start is debounced, so several restarts in quick succession lead to a single
        // loadPreview.
        scheduleStartPreview();
    }

    protected void pausePreviewIfPlaying() {
        TaskExecutor.consumeIfNonNull(getPreviewController(), this::pauseIfPlaying);
    }

    private static void initPlayer(BaseSegmentPreviewActivity activity) {
        activity.initPlayerView();
        activity.onPlayerViewReady();
    }

    void showWorkSpacePreview() {
        WorkSpaceActivity.runWithWorkspace(this::previewFull);
    }

    void updateAspectRatio(WorkSpace workSpace) {
        // The workspace ratio string is applied to previewFrame and, when present, to ratioView,
        // but only if their layout params are ConstraintLayout params.
        String aspectRatio = workSpace.getVideoAspectRatio().toDimensionRatio();

        TaskExecutor.consumeIfInstance(previewFrame.getLayoutParams(), ConstraintLayout.LayoutParams.class,
                frameLayoutParameters -> applyDimensionRatio(aspectRatio, frameLayoutParameters));

        if (ratioView != null) TaskExecutor.consumeIfInstance(ratioView.getLayoutParams(), ConstraintLayout.LayoutParams.class, params -> { params.dimensionRatio = aspectRatio; ratioView.setLayoutParams(params); });
    }

    public void applyDimensionRatio(String aspectRatio, ConstraintLayout.LayoutParams frameLayoutParameters) {
        // Layout params are reassigned only when the ratio actually changes, which avoids a new
        // layout request on every resume.
        if (!StringUtils.equalsNullSafe(frameLayoutParameters.dimensionRatio, aspectRatio)) {
            frameLayoutParameters.dimensionRatio = aspectRatio;
            previewFrame.setLayoutParams(frameLayoutParameters);
        }
    }

    public static void showDownloadProgress(LoadProgress downloadProgress, BaseSegmentPreviewActivity activity) {
        int progress = downloadProgress.getProgress();

        ViewUtils.animateVisible(activity.progressBar, true);
        // The progress bar is scaled to 100, so a LoadProgress of 42 fills it to 42 and
        // positionText shows "42%".
        ViewUtils.setProgress(100, activity.progressBar, 0, progress);

        ViewUtils.animateVisible(activity.durationText, false);
        ViewUtils.setTextLater(activity.positionText, progress + "%");
    }

    public static void onPreviewStateChanged(PreviewController.StateChangedEvent from, BaseSegmentPreviewActivity to) {
        // Passes the event's state to the activity instance given by the subscription.
        to.onStateChanged(from.getState());
    }

}
