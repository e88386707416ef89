/*
 * Wraps an ExoPlayer control layout around a VideoPlayerController. onFinishInflate looks up the
 * child buttons and time bar by id, and setPlayer then stores the controller, keeps the player
 * view's controls on screen and routes the center button's visibility into updateVisibility, so
 * inflation must finish before setPlayer for that hook to exist. Each center-button visibility
 * report is cached in visibilityOverride, which filters repeat notifications to the
 * PreviewView.StateListener and, once set, decides what isPlaying returns. The toggle methods
 * combine isPlaying, isNearEnd and seekPlayer to decide whether to rewind or jump before starting
 * the player.
 */
package com.talrivel.video.views.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talrivel.preview.PreviewView;
import com.talrivel.video.R;
import com.talrivel.video.controllers.VideoPlayerController;
import com.utils.executor.TaskExecutor;

@Deprecated
public class ExoControlsWrapper extends LinearLayout {
    /**
     * Remaining time, in milliseconds, under which playback counts as being at the end.
     */
    public static final long SEEK_THRESHOLD = 250L;

    private VideoPlayerController player;

    @Nullable
    private ImageButton playPauseButton;
    @Nullable
    private ImageButton nextButton;
    @Nullable
    private ImageButton previousButton;
    @Nullable
    private ImageButton rewindButton;
    @Nullable
    private ImageButton fastForwardButton;
    @Nullable
    private ExoButton centerButton;
    @Nullable
    private ExoTimeBar timeBar;

    /**
     * Receives controlsVisible from updateVisibility, only when the reported visibility differs
     * from the previous report.
     */
    private PreviewView.StateListener visibilityListener;

    private boolean controlsVisible = true;
    /**
     * Null until the center button first reports a visibility; afterwards it holds whether that
     * report was VISIBLE, and resolveVisibility prefers it over controller.isEnded().
     */
    @Nullable
    private Boolean visibilityOverride = null;

    public ExoControlsWrapper(Context context) {
        super(context);
    }

    public ExoControlsWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoControlsWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExoControlsWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the {@link VideoPlayerController} to control.
     *
     * @param player The {@link VideoPlayerController} to control.
     */
    public void setPlayer(@NonNull VideoPlayerController player) {
        this.player = player;
        TaskExecutor.consumeIfNonNull(player.getPlayerView(), view -> configurePlayerView(view));
        if (centerButton != null){
            // If setPlayer runs before onFinishInflate, centerButton is still null and no listener
            // is attached.
            centerButton.setVisibilityListener(visibility -> updateVisibility(visibility));
        }
    }

    public long getDuration() {
        VideoPlayerController pc = getPlayer();
        return (pc != null) ? pc.getDurationMs() : -1L;
    }

    /** Returns the position of the current media item in milliseconds. */
    public long getPosition() {
        VideoPlayerController pc = getPlayer();
        return (pc != null) ? pc.getCurrentPositionMs() : -1L;
    }

    public boolean isNearEnd() {
        return isNearEndWithin(ExoControlsWrapper.SEEK_THRESHOLD);
    }

    public boolean isPlaying() {
        // False with no controller; otherwise resolveVisibility answers, so after the first
        // center-button report the result is that button's last visibility rather than the
        // player's state.
        return TaskExecutor.mapOrDefault(getPlayer(), controller -> resolveVisibility(controller), false);
    }

    protected void seekPlayer(long position) {
        TaskExecutor.consumeIfNonNull(getPlayer(), controller -> seek(position, controller));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        playPauseButton = findViewById(R.id.exo_play);
        nextButton = findViewById(R.id.exo_next);
        previousButton = findViewById(R.id.exo_prev);
        // Assigned to an ExoButton field, so the layout's exo_center view must be an ExoButton.
        centerButton = findViewById(R.id.exo_center);
        rewindButton = findViewById(R.id.exo_rew);
        fastForwardButton = findViewById(R.id.exo_ffwd);
        timeBar = findViewById(R.id.exo_progress);

    }

    protected void resetPosition() {
        seekPlayer(0L);
    }

    public void performCenterClick() {
        if (isPlaying()){
            if (centerButton != null){
                centerButton.performClick();
            }
        }
    }

    /**
     * Returns -1 without acting while playing. Otherwise it makes at most one seek: offset 0
     * rewinds when the position is past 0, being near the end rewinds, a positive offset seeks
     * there; then it starts the player. Returns the offset sought to, or -1 if none, e.g. 5000
     * mid-video returns 5000 and -1 mid-video returns -1.
     */
    public long togglePlaybackAt(long offset){
        long res = -1L;
        if (!isPlaying()) {
            boolean newOffset = false;
            if ((offset == 0) && (getPosition() > 0)){
                seekPlayer(0);
                newOffset = true;
            } else if (isNearEnd()) {
                resetPosition();
                offset = 0L;
                newOffset = true;
            } else if (offset > 0){
                seekPlayer(offset);
                newOffset = true;
            }
            TaskExecutor.consumeIfNonNull(getPlayer(), controller -> VideoPlayerController.playPlayer(controller.getPlayer()));

            res = newOffset ? offset : res;
        }
        return res;
    }


    public void togglePlayback() {
        togglePlaybackAt(-1L);
    }


    public void setVisibilityListener(PreviewView.StateListener listener) {
        visibilityListener = listener;
    }

    /**
     * Starts playback, rewinding first when at the end, or clicks the center button while playing.
     */
    public void onTogglePressed() {
        if (!isPlaying()) {
            if (isNearEnd()) {
                resetPosition();
            }
            togglePlayback();
        } else {
            performCenterClick();
        }
    }


    public static void updateVisibility(ExoControlsWrapper wrapper, int i) {
        wrapper.updateVisibility(i);
    }

    /**
     * Notifies on the first report and on each flip: reports VISIBLE, VISIBLE, GONE send true,
     * nothing, then false.
     */
    private void updateVisibility(int i) {
       controlsVisible = (i == View.VISIBLE);
       boolean notify = (visibilityOverride == null) || (visibilityOverride != controlsVisible);
       visibilityOverride = controlsVisible;
       if (notify){
           if (visibilityListener != null){
               visibilityListener.onStateChanged(controlsVisible);
           }
       }
    }


    public Boolean resolveVisibility(VideoPlayerController controller) {
        return visibilityOverride != null ? visibilityOverride : controller.isEnded();
    }



    /**
     * A positive duration is required, so an unknown length never counts as the end, and a
     * negative threshold is clamped to 0. With duration 10000 and the 250 ms default, positions
     * from 9750 on count as near the end.
     */
    private boolean isNearEndWithin(long threshold) {
        VideoPlayerController pc = getPlayer();
        return (pc != null) && (pc.getDurationMs() > 0) &&
                (pc.getCurrentPositionMs() >= pc.getDurationMs() - Math.max(threshold, 0L));
    }


    @Nullable
    public VideoPlayerController getPlayer(){
        return player;
    }

    public static void seek(long x, VideoPlayerController controller) {
        controller.seekTo(x);
    }

    public static void configurePlayerView(PlayerView view) {
        // A timeout of -1 stops the PlayerView controller from hiding after a delay, and touches
        // no longer hide it either.
        view.setControllerShowTimeoutMs(-1);
        view.setControllerHideOnTouch(false);
    }
}
