/*
 * Polls a VideoPlayerController for duration, position and buffered position, and reports them to
 * a ProgressListener. startTracking starts a Timer that fires every 500 ms. Each tick asks the
 * PlayerProvider for a controller and, through ControlCallback id 1, runs checkProgress via
 * TaskExecutor.runNowOrPost. When the position reaches the duration, the check pauses the player,
 * stops the timer and calls the optional OnFinishedListener once. Stopping the timer goes through
 * ControlCallback id 0. That path clears progressTimer and queues one final check.
 */
package com.talrivel.video.controllers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.executor.TaskExecutor;

import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class PlaybackProgressTracker
{
    @Nullable
    private OnFinishedListener finishedListener;
    @NonNull
    private ProgressListener progressListener;
    @NonNull
    private PlayerProvider playerProvider;
    /**
     * Holds the running timer, or null after stopTimer; cancelProgressTimer does nothing when it
     * is null.
     */
    private Timer progressTimer;
    /**
     * Guards against reporting the end twice; it resets when the position falls below the
     * duration, for example after seeking back.
     */
    private boolean endReported;


    public interface ProgressListener
    {
        void onProgress(long allTime, long playedTime, long bufferedTime);
    }


    public interface OnFinishedListener
    {
        void onFinished();
    }

    public interface PlayerProvider
    {
        VideoPlayerController getPlayerController();
    }

    public PlaybackProgressTracker(@NonNull PlayerProvider playerProvider,
                                   @NonNull ProgressListener progressListener)
    {
        this(playerProvider, progressListener, null);
    }

    public PlaybackProgressTracker(@NonNull PlayerProvider playerProvider,
                                   @NonNull ProgressListener progressListener,
                                   @Nullable OnFinishedListener finishedListener)
    {
        this.playerProvider = playerProvider;
        this.progressListener = progressListener;
        this.finishedListener = finishedListener;
    }

    public static void updateProgressOn(PlaybackProgressTracker tracker, VideoPlayerController controller)
    {
        tracker.scheduleCheckProgress(controller);
    }

    public static void checkProgressOn(PlaybackProgressTracker tracker, VideoPlayerController controller)
    {
        tracker.checkProgress(controller);
    }

    public static void stopTimerOn(PlaybackProgressTracker tracker, Timer timer)
    {
        tracker.stopTimer(timer);
    }

    public void startTracking()
    {
        TaskExecutor.runNowOrPost(() -> startTimer());
    }

    public void cancelProgressTimer()
    {
        TaskExecutor.consumeIfNonNull(progressTimer, new ControlCallback(this, 0));
    }

    public void startTimer() {
        // Cancelling first keeps at most one timer running when startTracking is called
        // repeatedly.
        cancelProgressTimer();
        progressTimer = new Timer();
        // The task runs on the Timer's own thread, so it only hands the controller on; the check
        // itself goes through runNowOrPost.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                postCheckProgress();
            }
        }, 0, 500);
    }

    private void stopTimer(Timer timer) {
        timer.cancel();
        progressTimer = null;
        // This posts one more check after stopping, so the listener gets a final reading.
        postCheckProgress();
    }

    private void checkProgress(VideoPlayerController controller) {
        long allTime = controller.getDurationMs();
        // Skips the update while the duration is unknown or zero, so no progress is reported
        // before media is prepared.
        if (allTime <= 0)
            return;

        long playedTime = controller.getCurrentPositionMs();
        long bufferedTime = controller.getBufferedPositionMs();

        progressListener.onProgress(allTime, playedTime, bufferedTime);

        if (playedTime >= allTime)
        {
            if (!endReported) {
                // The flag is set before cancelling because cancelling queues another check; that
                // check then finds it already true and does not call onFinished twice.
                endReported = true;
                controller.pause();
                cancelProgressTimer();
                if (finishedListener != null) {
                    finishedListener.onFinished();
                }
            }
        }
        else
        {
            endReported = false;
        }
    }

    private void scheduleCheckProgress(VideoPlayerController controller) {
        TaskExecutor.runNowOrPost(() -> checkProgress(controller));
    }

    private void postCheckProgress() {
        TaskExecutor.consumeIfNonNull(playerProvider.getPlayerController(), new ControlCallback(this, 1));
    }
}
