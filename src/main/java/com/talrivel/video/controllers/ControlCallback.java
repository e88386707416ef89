/*
 * Adapts PlaybackProgressTracker calls to the Consumer interface, choosing the action by $$id.
 * With id 0 it treats the argument as a Timer and stops it. Any other id treats it as a
 * VideoPlayerController and schedules a progress check.
 */
package com.talrivel.video.controllers;

import reactive.Consumer;

import java.util.Timer;

public final class ControlCallback implements Consumer
{
    public final int $$id;
    public final PlaybackProgressTracker target;

    public ControlCallback(PlaybackProgressTracker playbackProgressTracker, int i2)
    {
        this.$$id = i2;
        this.target = playbackProgressTracker;
    }

    @Override
    public final void accept(Object obj)
    {
        int i2 = this.$$id;
        PlaybackProgressTracker playbackProgressTracker = this.target;
        switch (i2)
        {
            case 0:
                PlaybackProgressTracker.stopTimerOn(playbackProgressTracker, (Timer) obj);
                return;
            // Every id other than 0 lands here, so a wrong id casts the argument to
            // VideoPlayerController.
            default:
                PlaybackProgressTracker.updateProgressOn(playbackProgressTracker, (VideoPlayerController) obj);
                return;
        }
    }
}
