/*
 * Plays a video full screen on top of the shared preview activity, with controls and an app bar
 * that hide themselves during playback. Taps reach onControlClick. While playing with the controls
 * hidden, a tap only brings the controls back; otherwise the base class handles it. Preview state
 * changes either schedule a fade-out or show the controls again. On rotation the player view is
 * released and rebuilt after a short delay, and playback resumes only if it was running. When the
 * player is released, the current workspace's video file, if any, is loaded back into the preview
 * controller.
 */
package com.talrivel.video.activities.previewvideo.fullscreen;

import annotations.ActionTrigger;
import annotations.LayoutBinding;
import annotations.MemberResource;

import reactive.Consumer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.talrivel.preview.PreviewState;
import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.activities.previewvideo.BaseVideoPreviewActivity;
import com.talrivel.video.core.MediaInfo;
import com.utils.ViewUtils;
import com.utils.animations.ViewAnimations;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FullscreenActivity - Full-screen video playback.
 */
@LayoutBinding
public class FullscreenActivity extends BaseVideoPreviewActivity {

    @MemberResource
    protected View controls;
    @MemberResource
    protected AppBarLayout appBar;
    @Nullable
    protected Runnable hideControlsTask;
    /**
     * Fade length in milliseconds for the controls and app bar. Showing the controls while paused
     * uses a 1 ms app-bar animation instead.
     */
    private final long animationDuration = 400L;
    protected final Handler handler = new Handler();
    /**
     * Set only in onBackPressed and read by fadeOutControls, so a fade that runs during exit can
     * tell the activity is closing.
     */
    protected final AtomicBoolean exiting = new AtomicBoolean(false);

    public static void startFullscreen(
            @NonNull BaseActivity activity,
            @NonNull Consumer<ActivityResult> callback
    ) {
        // Launches through the FullscreenActivity_ intent, so the result set on back press reaches
        // callback.
        activity.startActivityForResultCallback(FullscreenActivity_.intentFor(activity)
                .get(), callback);
    }

    @Override
    public void onBackPressed() {
        // Set before the player is released, so any hide task that still runs sees the exiting
        // state.
        exiting.set(true);
        releasePlayerView();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPlayerReleased() {
        // Both the workspace and its video file must be non-null; otherwise nothing is loaded.
        TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), ws -> {
            TaskExecutor.consumeIfNonNull(ws.getVideoFile(), this::loadVideoFile);
        });
    }

    @Override
    protected void onOrientationChanged() {
        // Read before pausing so the delayed reload knows whether to restart playback.
        boolean wasPlaying = getPreviewController().getState().isPlaying();
        if (wasPlaying) {
            // Pause the player in fullscreen activity
            getPreviewController().pause();
        }
        releasePlayerView();
        super.onOrientationChanged();
        // The player view is rebuilt 100 ms after the base class has handled the orientation
        // change.
        TaskExecutor.postDelayedWithReceiver(this, activity -> {
            reloadPreview(wasPlaying, (FullscreenActivity) activity);
        }, 100L);

    }

    @Override
    protected void onControlClick() {
        subscribe(activity -> onActivityCloseRequest((BaseActivity) activity));
    }

    @ActionTrigger
    protected void onRequestFinish() {
        subscribe(activity -> onActivityReady((BaseActivity) activity));
    }

    @ActionTrigger
    protected void onPreviewTapped() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video_fullscreen);
    }

    protected void scheduleHide(long delayMs) {
        // The same runnable is reused until showControls clears it. Each call posts it again, and
        // removeCallbacks in showControls drops every pending post.
        if (hideControlsTask == null) {
            hideControlsTask = this::fadeOutControls;
        }
        handler.postDelayed(hideControlsTask, delayMs);
    }

    protected void showControls() {
        if (hideControlsTask != null) {
            handler.removeCallbacks(hideControlsTask);
            hideControlsTask = null;
        }
        ViewUtils.animateVisible(placeholderView, false);
        // While playing, the controls fade in over 400 ms and hide again after 3000 ms. While
        // paused, they become visible without any scheduled hide.
        if (getPreviewController().getState().isPlaying()) {
            ViewUtils.fade(controls)
                    .setDuration(animationDuration).fadeIn();
            ViewAnimations.setVisibleAnimated(appBar, true, animationDuration);
            // Hide after 3 seconds of inactivity
            scheduleHide(3000);
        } else {
            ViewAnimations.setVisibleAnimated(appBar, true, 1);
            ViewUtils.animateVisible(controls, true);
        }
    }

    private void fadeOutControls() {
        // Fades when not exiting. When exiting, it fades only if playback is still running.
        if (!exiting.get() || getPreviewController().getState().isPlaying()) {
            ViewUtils.fade(placeholderView).setDuration(animationDuration)
                    .fadeOut();
            ViewUtils.fade(controls).setDuration(animationDuration)
                    .fadeOut();
            ViewAnimations.setVisibleAnimated(appBar, false, animationDuration);
        }
    }

    @Override
    protected void onPreviewStateChanged(@NonNull PreviewState state) {
        super.onPreviewStateChanged(state);
        // Example: a change to playing hides the controls after 2000 ms. Any other state shows
        // them at once and cancels pending hides.
        if (state.isPlaying()) {
            scheduleHide(2000);
        } else {
            showControls();
        }
    }

    public void reloadPreview(
            boolean wasPlaying,
            FullscreenActivity context
    ) {
        context.initPlayerView();
        context.stopPlayer();
        if (wasPlaying) {
            context.startPlayback();
        } else {
            getPreviewController().redraw();
        }
    }

    private void loadVideoFile(
            File videoFile
    ) {
        getPreviewController().previewMedia(new MediaInfo(videoFile));
    }

    private void onActivityReady(BaseActivity activity) {
        setCurrentTimeMs(0L);
        startPlayback();
    }

    private void onActivityCloseRequest(
            BaseActivity baseActivity
    ) {
        // Needs both conditions: playing and controls hidden. Only then does the tap just reveal
        // the controls.
        if (getPreviewController().getState().isPlaying() && !ViewUtils.isVisible(controls)
        ) showControls();
        else super.onControlClick();
    }
}
