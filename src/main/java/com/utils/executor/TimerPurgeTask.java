package com.utils.executor;

import reactive.CompletableEmitter;

import java.util.Timer;

/**
 * A task that purges cancelled tasks from a {@link Timer}.
 */
public final class TimerPurgeTask implements CompletableEmitter {

    public final Timer timer;

    /**
     * Creates a new timer purge task for the specified timer.
     *
     * @param timer the timer to purge
     */
    public TimerPurgeTask(Timer timer) {
        this.timer = timer;
    }

    /**
     * Performs the timer purge operation when the task is executed.
     */
    @Override
    public void run() {
        // Cancelled TimerTasks stay in the timer queue until their due time; purge drops them now.
        timer.purge();
    }
}
